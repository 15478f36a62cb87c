/*
 * Intercepts methods carrying BatchCacheable or BatchCacheEvict and runs them against a cache
 * looked up by bean name. Both advices evaluate the annotation's key expression against the call's
 * arguments to get a key collection, and the cache uses the String.valueOf form of each key. The
 * cacheable advice reads the cache per key, calls the target with the misses only, then stores the
 * loaded items and merges them into the result. The evict advice runs the target first and evicts
 * afterwards.
 */
package com.lanlavo.admin.common.aop.cache;

import com.lanlavo.admin.common.aop.annotation.cache.BatchCacheEvict;
import com.lanlavo.admin.common.aop.annotation.cache.BatchCacheable;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

/**
 * Carries out {@link BatchCacheable} and {@link BatchCacheEvict} on the named Spring cache manager.
 */
@Aspect
@Component
public class BatchCacheAspect {

    private final SpelExpressionParser parser = new SpelExpressionParser();

    private final DefaultParameterNameDiscoverer nameDiscoverer = new DefaultParameterNameDiscoverer();

    /**
     * Finds the cache manager by the bean name given in the annotation; getBean throws if no bean
     * of that name and type exists.
     */
    private final BeanFactory beanFactory;

    public BatchCacheAspect(BeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    @Around("@annotation(batchCacheable)")
    public Object cacheable(ProceedingJoinPoint pjp, BatchCacheable batchCacheable) throws Throwable {
        Cache cache = getCache(batchCacheable.cacheManager(), batchCacheable.cacheName());
        Object[] args = pjp.getArgs();
        Collection<?> keys = evaluateKeys(pjp, args, batchCacheable.key());
        List<Object> result = new ArrayList<>();
        LinkedHashSet<String> missing = new LinkedHashSet<>();
        for (Object key : keys) {
            // A null wrapper means the key was never stored. A wrapper holding an empty list is a
            // stored miss: it adds nothing to the result, and the target is not asked for that key
            // again.
            Cache.ValueWrapper cached = cache.get(String.valueOf(key));
            if (cached == null) {
                missing.add(String.valueOf(key));
            } else if (cached.get() != null) {
                result.addAll((Collection<?>) cached.get());
            }
        }
        if (missing.isEmpty()) {
            return result;
        }
        // An argument is swapped for the missing keys only if it is the very object the key
        // expression returned, as with #p0. The target then receives Strings, whatever the
        // original key type. If the expression builds a new collection, the arguments stay
        // unchanged.
        Object[] missingArgs = args.clone();
        for (int i = 0; i < missingArgs.length; i++) {
            if (missingArgs[i] == keys) {
                missingArgs[i] = missing;
            }
        }
        Collection<?> loaded = (Collection<?>) pjp.proceed(missingArgs);
        Map<String, List<Object>> byKey = new LinkedHashMap<>();
        // Every missing key starts with an empty list, so a key the target returns nothing for is
        // still cached. Example: keys 1, 2 and 3, with only 1 cached as [a]; the target gets {2,
        // 3} and returns b, whose field is 2; 2 is stored as [b], 3 as [], and the result is [a,
        // b].
        missing.forEach(key -> byKey.put(key, new ArrayList<>()));
        if (loaded != null) {
            for (Object item : loaded) {
                // Items are grouped by the String form of sourceKeyField. An item whose key was
                // not asked for gets its own entry, and it is cached and returned as well.
                String key = String.valueOf(new BeanWrapperImpl(item).getPropertyValue(batchCacheable.sourceKeyField()));
                byKey.computeIfAbsent(key, k -> new ArrayList<>()).add(item);
            }
        }
        byKey.forEach((key, items) -> {
            cache.put(key, items);
            result.addAll(items);
        });
        return result;
    }

    @Around("@annotation(batchCacheEvict)")
    public Object evict(ProceedingJoinPoint pjp, BatchCacheEvict batchCacheEvict) throws Throwable {
        // Eviction follows only a successful call: if the target throws, nothing is evicted. The
        // keys are evaluated against the arguments after the call.
        Object value = pjp.proceed();
        Cache cache = getCache(batchCacheEvict.cacheManager(), batchCacheEvict.cacheName());
        for (Object key : evaluateKeys(pjp, pjp.getArgs(), batchCacheEvict.key())) {
            cache.evict(String.valueOf(key));
        }
        return value;
    }

    private Cache getCache(String cacheManager, String cacheName) {
        return beanFactory.getBean(cacheManager, CacheManager.class).getCache(cacheName);
    }

    private Collection<?> evaluateKeys(ProceedingJoinPoint pjp, Object[] args, String key) {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        MethodBasedEvaluationContext context = new MethodBasedEvaluationContext(pjp.getTarget(), method, args, nameDiscoverer);
        return (Collection<?>) parser.parseExpression(key).getValue(context);
    }
}
