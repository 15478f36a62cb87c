/*
 * Defines the one cache manager that the services' cache annotations name through
 * REDIS_CACHE_MANAGER, storing entries in Redis through the shared connection factory.
 */
package com.lanlavo.admin.configuration.springcachemanager;

import com.alibaba.fastjson.support.spring.GenericFastJsonRedisSerializer;

import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.serializer.RedisSerializationContext;

/**
 * The Spring cache manager on Redis ("redisCacheManager") that the @Cacheable/@CacheEvict of the services name;
 * keys are "cacheName::key", values JSON as in the redisTemplate.
 */
@Configuration
@EnableCaching
public class RedisCacheManagerConfig implements CacheManagerKeys {

    @Bean(REDIS_CACHE_MANAGER)
    public RedisCacheManager redisCacheManager(RedisConnectionFactory connectionFactory) {
        // Only the value serializer is replaced; the rest of defaultCacheConfig stays, so entries
        // have no expiry and null values may be cached.
        RedisCacheConfiguration configuration = RedisCacheConfiguration.defaultCacheConfig()
            .serializeValuesWith(RedisSerializationContext.SerializationPair.fromSerializer(new GenericFastJsonRedisSerializer()));
        // These defaults apply to every cache, each one created on first use by its name, since
        // none are declared up front.
        return RedisCacheManager.builder(connectionFactory).cacheDefaults(configuration).build();
    }
}
