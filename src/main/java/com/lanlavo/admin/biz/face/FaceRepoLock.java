package com.lanlavo.admin.biz.face;

import com.lanlavo.commons.constants.HotDataConsts;

import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * The lock of a face library's issue work in the cluster: the server that holds it (its code is the lock's value)
 * runs the library's issue progress; the lease lapses unless the holder renews it.
 */
@Component
public class FaceRepoLock {

    private static final String KEY = "Face::RepositoryId-Lock::";

    /** seconds the lease lasts without a renewal */
    private static final long LEASE_SECONDS = 30L;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Takes the library's lock for this server, or keeps it when this server holds it already.
     *
     * @return this server's code when it holds the lock, null when another server does
     */
    public String getLockFaceRepoId(String faceRepoId) {
        String serverCode = HotDataConsts.CURRENT_VIDEO_CODE;
        Boolean locked = redisTemplate.opsForValue().setIfAbsent(KEY + faceRepoId, serverCode, LEASE_SECONDS,
                TimeUnit.SECONDS);
        if (Boolean.TRUE.equals(locked) || serverCode.equals(redisTemplate.opsForValue().get(KEY + faceRepoId))) {
            return serverCode;
        }
        return null;
    }

    /**
     * Renews the lease of the library's lock held by this server.
     */
    public void renewalLock(String faceRepoId) {
        if (HotDataConsts.CURRENT_VIDEO_CODE.equals(redisTemplate.opsForValue().get(KEY + faceRepoId))) {
            redisTemplate.expire(KEY + faceRepoId, LEASE_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * Gives back the library's lock held by this server.
     */
    public void unLockFaceRepoId(String faceRepoId) {
        if (HotDataConsts.CURRENT_VIDEO_CODE.equals(redisTemplate.opsForValue().get(KEY + faceRepoId))) {
            redisTemplate.delete(KEY + faceRepoId);
        }
    }
}
