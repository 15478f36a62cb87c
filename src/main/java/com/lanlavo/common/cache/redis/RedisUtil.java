package com.lanlavo.common.cache.redis;

import com.lanlavo.common.constants.CacheName;
import com.lanlavo.commons.auth.TokenInfo;
import com.lanlavo.commons.util.StringUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

/**
 * Thin wrapper over the shared RedisTemplate; the thread-local holds the value of the lock this
 * thread last took through lock().
 */
@Component
public class RedisUtil extends AbstractRedisCache {

  @Resource
  private RedisTemplate<String, Object> redisTemplate;

  private final ThreadLocal<String> local = new ThreadLocal<String>();

  /**
   * 查找缓存中kes
   *
   * @param key
   */
  public Set<String> keys(String key) {
    return redisTemplate.keys(key);
  }

  /**
   * 删除缓存中得指定key
   *
   * @param key
   */
  public void delKey(String key) {
    redisTemplate.delete(key);
  }

  /**
   * 设置缓存
   *
   * @param key
   *            key
   * @param val
   *            值
   */
  public void setVal(String key, Object val) {
    redisTemplate.opsForValue().set(key, val);
  }

  /**
   * 设置缓存,有限期
   *
   * @param key
   *            key
   * @param val
   *            值
   * @param expire
   *            有限期 单位：秒
   */
  public void setVal(String key, Object val, long expire) {
    redisTemplate.opsForValue().set(key, val, expire, TimeUnit.SECONDS);
  }

  /**
   * get查询缓存
   *
   * @param key
   */
  public Object getVal(String key) {
    return redisTemplate.opsForValue().get(key);
  }

  /*********************************
   * key的list类型操作
   *********************************/
  /**
   * 向指定key的list左边添加元素
   *
   * @param key
   *            缓存key
   * @param val
   */
  public long lpush(String key, Object val) {
    return redisTemplate.opsForList().leftPush(key, val);
  }

  /**
   * 设置指定key的list元素位置的值（index从0开始，已经链入list中的元素）
   *
   * @param key
   * @param val
   * @param index
   */
  public void lsetIndex(String key, Object val, long index) {
    redisTemplate.opsForList().set(key, index, val);
  }

  /**
   * 获取list.size
   *
   * @param key
   */
  public long lsize(String key) {
    return redisTemplate.opsForList().size(key);
  }

  /**
   * 获取list left最后一个元素
   *
   * @param key
   */
  public Object rpop(String key) {
    return redisTemplate.opsForList().rightPop(key);
  }

  /**
   * 获取list指定范围的元素
   *
   * @param key
   * @param start
   * @param end
   */
  public List<Object> lrange(String key, long start, long end) {
    return redisTemplate.opsForList().range(key, start, end);
  }

  /**
   * 删除list中count个值为val的元素
   *
   * @param key
   * @param count
   * @param val
   */
  public Long lrem(String key, long count, Object val) {
    return redisTemplate.opsForList().remove(key, count, val);
  }

  /**
   * 按时间(秒)作分数存储set
   *
   * @param key
   * @param val
   */
  public boolean zAddByTime(String key, Object val) {
    // Score is whole epoch seconds, so zRemByScore bounds must be seconds too; for example, 5,999
    // ms gives 5. Adds within the same second tie on score.
    long time = System.currentTimeMillis() / 1000;
    boolean result = redisTemplate.opsForZSet().add(key, val, time);
    return result;
  }

  /**
   * 删除set的某分数内元素（原子）
   *
   * @param key
   * @param start
   * @param end
   */
  public long zRemByScore(String key, double start, double end) {
    return redisTemplate.opsForZSet().removeRangeByScore(key, start, end);
  }

  /**
   * 根据位置返回set元素（顺序分数从高至低，即越晚进入的元素值越高）
   *
   * @param key
   * @param start
   * @param end
   */
  public Set<Object> zreverseRange(String key, int start, int end) {
    return redisTemplate.opsForZSet().reverseRange(key, start, end);
  }

  /**
   * 判断redis中对应key是否存在（存在：true）
   *
   * @param key
   *            缓存key
   */
  public boolean hasKey(String key) {
    return redisTemplate.hasKey(key);
  }

  /**
   * 删除redis的hash类型中的field
   *
   * @param key
   *            缓存key
   * @param field
   *            field
   */
  public boolean hDel(String key, String field) {
    return redisTemplate.opsForHash().delete(key, field) > 0;
  }

  /**
   * 删除redis的hash类型中fields
   *
   * @param key
   *            缓存key
   * @param fields
   *            fields
   */
  public void hDel(String key, String[] fields) {
    // If any field is null, the whole call returns and nothing is deleted, not even the non-null
    // fields.
    for (String field : fields) {
      if (field == null) {
        return;
      }
    }
    redisTemplate.opsForHash().delete(key, fields);
  }

  /**
   * 判断redis的hash类型中对应key是否存在
   *
   * @param key
   * @param field
   */
  public boolean hExist(String key, String field) {
    return redisTemplate.opsForHash().hasKey(key, field);
  }

  /**
   * 获取redis的hash类型中key对应value
   *
   * @param key
   *            缓存key
   * @param field
   *            key
   */
  public Object hGet(String key, String field) {
    return redisTemplate.opsForHash().get(key, field);
  }

  /**
   * 获取redis的hash类型中key对应value
   *
   * @param key
   * @param filed
   */
  public List<Object> hmget(String key, List<Object> filed) {
    return redisTemplate.opsForHash().multiGet(key, filed);
  }

  /**
   * 获取hash表中全部的values
   *
   * @param key
   */
  public List<Object> hVals(String key) {
    return redisTemplate.opsForHash().values(key);
  }

  public Map<Object, Object> hScanAll(String key) {
    return hScanAll(key, null, null, 0);
  }

  public Map<Object, Object> hScanAll(String key, String field, String pattern) {
    return hScanAll(key, field, pattern, 0);
  }

  /**
   * Pattern rules: field alone matches that exact field, pattern alone is used as given, and both
   * are concatenated, so "user:" and "*" give "user:*". With neither, every field matches. A count
   * of zero or below becomes 500; it is only a per-call hint to SCAN.
   */
  public Map<Object, Object> hScanAll(String key, String field, String pattern, int count) {
    String patternStr = "*";
    if (field == null && pattern != null) {
      patternStr = pattern;
    }
    if (field != null && pattern != null) {
      patternStr = field + pattern;
    }
    if (field != null && pattern == null) {
      patternStr = field;
    }
    if (count <= 0) {
      count = 500;
    }
    Cursor<Map.Entry<Object, Object>> cursor = null;
    try {
      cursor = redisTemplate.opsForHash().scan(key, ScanOptions.scanOptions().match(patternStr).count(count).build());
      Map<Object, Object> result = new HashMap<>();
      if (null != cursor) {
        while (cursor.hasNext()) {
          Map.Entry<Object, Object> next = cursor.next();
          result.put(next.getKey(), next.getValue());
        }
      }
      return result;
    } finally {
      // Always closes the cursor, even after a failed scan; an error while closing is printed, not
      // thrown.
      if (cursor != null && !cursor.isClosed()) {
        try {
          cursor.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * 获取hash表中entries数量
   *
   * @param key
   */
  public long hLen(String key) {
    return redisTemplate.opsForHash().size(key);
  }

  /**
   * 设置缓存至redis的hash类型中
   *
   * @param key
   *            缓存key
   * @param data
   *            缓存数据
   */
  public void hSet(String key, String field, Object data) {
    redisTemplate.opsForHash().put(key, field, data);
  }

  /**
   * 设置缓存至redis的hash类型中
   *
   * @param key
   *            缓存key
   * @param data
   *            缓存数据
   * @param time
   *            有效期(为0时，为持久化)
   */
  public void hSet(String key, String field, Object data, long time) {
    redisTemplate.opsForHash().put(key, field, data);
    // The TTL applies to the whole hash, not to the field. A time of zero or less leaves any
    // existing TTL unchanged.
    if (time > 0) {
      redisTemplate.expire(key, time, TimeUnit.SECONDS);
    }
  }

  /**
   * 设置缓存至redis的hashMap类型中
   *
   * @param key
   *            缓存key
   * @param map
   *            缓存数据
   */
  public void hmset(String key, Map<String, Object> map) {
    redisTemplate.opsForHash().putAll(key, map);
  }

  /**
   * 设置缓存至redis的hashMap类型中
   *
   * @param key
   *            缓存key
   * @param map
   *            缓存数据
   */
  public void hmsetSpecial(String key, Map<String, List<String>> map) {
    redisTemplate.opsForHash().putAll(key, map);
  }

  /**
   * 进行hash类型的get反序列化
   *
   * @param key
   *            缓存hash key
   * @param hashKey
   *            hash对应key值
   * @param targetType
   *            反序列化类型
   * @return HashKey类型的反序列化对象
   */
  @SuppressWarnings("unchecked")
  public <T> T hashGet(String key, Object hashKey, Type targetType) {
    // Reads raw bytes through the connection, bypassing the template's hash value serializer, so
    // the value can be deserialized to any target Type.
    byte[] rawKey = this.rawKey(key);
    byte[] rawHashKey = this.rawKey(hashKey);
    final byte[] rawHashValue = redisTemplate.execute(new RedisCallback<byte[]>() {

      @Override
      public byte[] doInRedis(RedisConnection connection) {
        return connection.hGet(rawKey, rawHashKey);
      }
    }, true);
    return (T) this.deserialize(rawHashValue, targetType);
  }

  /**
   * 获取Token列表
   * 
   * @return TokenInfo列表
   */
  public List<TokenInfo> getTokenList() {
    // Every value in the token hash is deserialized as TokenInfo.
    byte[] rawKey = this.rawKey(new String(CacheName.TOKEN.getName()));
    final List<byte[]> rawValue = redisTemplate.execute(new RedisCallback<List<byte[]>>() {

      @Override
      public List<byte[]> doInRedis(RedisConnection connection) {
        return connection.hVals(rawKey);
      }
    }, true);
    return deserializeValues(rawValue, TokenInfo.class);
  }

  /**
   * 当key不存在时，使用redis.setnx加锁 setnx:（原子）将key的值设为value，当且仅当key不存在; key存在，则什么也不做
   *
   * @param key
   *            锁key值
   * @param value
   *            锁值
   * @param expireTimes
   *            锁时效
   * @return 锁结果true or false
   */
  public boolean setValNx(String key, String value, Long expireTimes) {
    // A blank value is replaced by a random UUID. A null or non-positive expiry sets the key with
    // no TTL, and a null reply counts as not acquired.
    value = buildLockValue(value);
    Boolean result;
    if (expireTimes != null && expireTimes > 0) {
      result = redisTemplate.opsForValue().setIfAbsent(key, value, expireTimes, TimeUnit.SECONDS);
    } else {
      result = redisTemplate.opsForValue().setIfAbsent(key, value);
    }
    return result == null ? false : result;
  }

  /**
   * 当key不存在时，使用redis.setnx加锁 setnx:（原子）将key的值设为value，当且仅当key不存在; key存在，则什么也不做
   *
   * @param key
   * @param value
   * @param expireTimes
   * @param unit
   */
  public boolean setValNx(String key, String value, Long expireTimes, TimeUnit unit) {
    // Same as the seconds overload, but the expiry is read in the given unit.
    value = buildLockValue(value);
    Boolean result;
    if (expireTimes != null && expireTimes > 0) {
      result = redisTemplate.opsForValue().setIfAbsent(key, value, expireTimes, unit);
    } else {
      result = redisTemplate.opsForValue().setIfAbsent(key, value);
    }
    return result == null ? false : result;
  }

  private String buildLockValue(String value) {
    if (StringUtil.isBlank(value)) {
      value = UUID.randomUUID().toString();
    }
    return value;
  }

  /**
   * expire为已经存在的key指定时效性（原子）
   *
   * @param key
   * @param expireTimes
   *            单位：秒
   */
  public boolean expire(String key, long expireTimes) {
    // A non-positive time is refused without calling Redis. It does not clear the TTL.
    if (expireTimes > 0) {
      Boolean result = redisTemplate.expire(key, expireTimes, TimeUnit.SECONDS);
      return result == null ? false : result;
    } else {
      return false;
    }
  }

  public long getExpire(String key) {
    // Redis replies -1 when the key has no TTL and -2 when the key is missing; only a null reply
    // becomes 0.
    Long expire = redisTemplate.getExpire(key, TimeUnit.SECONDS);
    return expire == null ? 0 : expire;
  }

  /**
   * 获取锁
   *
   * @param key
   *            缓存key
   * @param timeout
   *            锁有效期 单位秒
   * @return
   */
  public boolean lock(String key, long timeout) {
    // 生成本次加锁的唯一值
    String uuid = UUID.randomUUID().toString().replaceAll("-", "");
    // Sets the value and its expiry in one atomic call, so a crash cannot leave the lock without a
    // TTL.
    Boolean b = redisTemplate.opsForValue().setIfAbsent(key, uuid, timeout, TimeUnit.SECONDS);
    if (b == null) {
      return false;
    }
    // 如果成功就用本地变量记下本次加锁密钥
    else if (b) {
      // Only one value is kept per thread, so a second lock() on the same thread replaces the
      // first, and unlock() then recognises only the second key.
      local.set(uuid);
    }
    return b;
  }

  /**
   * 释放锁
   *
   * @param key
   * @return
   */
  public boolean unlock(String key) {
    // 取出线程变量(之前已经加锁且没有超时的话，这次应该还是上个线程的锁)
    String oldVal = local.get();
    // 从REDIS获取缓存
    String value = (String) redisTemplate.opsForValue().get(key);
    // 如果缓存跟线程变量一致，就是自己的锁
    if (value != null && value.equals(oldVal)) {
      // 清除锁 防止内存溢出
      local.remove();
      // 自己锁的，删除该key
      return redisTemplate.delete(key);
    } else {
      // 清除锁 防止内存溢出
      local.remove();
      // 没被锁过或是被别人锁了(超时了)，直接返回
      return true;
    }
  }

  /**
   * The single-key form succeeds only when the script returns 1. The sign is passed as the
   * script's only argument.
   */
  public boolean executeLua(String luaScript, String cacheKey, String sign) {
    return executeLua(luaScript, Collections.singletonList(cacheKey), sign, 1L);
  }

  public boolean executeLua(String luaScript, List<String> cacheKey, String sign, Long resultValue) {
    DefaultRedisScript<Long> redisScript = new DefaultRedisScript<>(luaScript, Long.class);
    // 2.lua脚本中key的list
    List<String> keyList = cacheKey;
    // 3.执行操作
    Long result = redisTemplate.execute(redisScript, keyList, sign);
    // True only when the script's Long result equals the expected value. A null result matches
    // only a null expectation.
    return Objects.equals(resultValue, result);
  }

  /**
   * hash key是否存在
   *
   * @param key
   * @param hashKey
   */
  public boolean hasHashKey(String key, String hashKey) {
    return redisTemplate.opsForHash().hasKey(key, hashKey);
  }

  /**
   * 获取锁，不记录本次加锁的值
   *
   * @param key
   * @param timeout
   */
  public boolean getLock(String key, long timeout) {
    // 生成本次加锁的唯一值
    String uuid = UUID.randomUUID().toString().replaceAll("-", "");
    // The value is not remembered, so unlock() on this key will not delete it. The lock ends only
    // on expiry or through delKey.
    Boolean b = redisTemplate.opsForValue().setIfAbsent(key, uuid, timeout, TimeUnit.SECONDS);
    if (b == null) {
      return false;
    }
    return b;
  }

  public Set<Object> hKeys(String key) {
    return redisTemplate.opsForHash().keys(key);
  }
}
