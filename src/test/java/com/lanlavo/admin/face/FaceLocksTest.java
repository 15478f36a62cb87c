package com.lanlavo.admin.face;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.admin.biz.face.FaceRepoLock;
import com.lanlavo.admin.util.DistributeLockUtils;
import com.lanlavo.commons.constants.HotDataConsts;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * The cluster locks the face work rests on: one picture search per client at a time (DistributeLockUtils) and one
 * server running a library's issue progress (FaceRepoLock).
 */
class FaceLocksTest extends LanlavoTestBase {

    @Resource
    private FaceRepoLock faceRepoLock;

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * Runs the call on a common-pool thread, so the lock sees a different holder from the test
     * thread. The 10-second bound fails the test instead of hanging it.
     */
    private static boolean inOtherThread(java.util.function.BooleanSupplier call) throws Exception {
        return CompletableFuture.supplyAsync(call::getAsBoolean).get(10, TimeUnit.SECONDS);
    }

    @Test
    void aKeyIsHeldByOneThreadUntilItsHolderUnlocks() throws Exception {
        // The nanoTime suffix gives every run its own key in the shared Redis.
        String key = "i6client" + System.nanoTime();
        assertTrue(DistributeLockUtils.lock(key));
        // The key is held by this thread, so a second thread is refused.
        assertFalse(inOtherThread(() -> DistributeLockUtils.lock(key)));
        // another thread's unlock does not free a lock it does not hold
        inOtherThread(() -> {
            DistributeLockUtils.unlock();
            return true;
        });
        // Still refused: the other thread's unlock left this thread's hold in place.
        assertFalse(inOtherThread(() -> DistributeLockUtils.lock(key)));
        // Only the holding thread frees the key. After this, any thread can take it and release it
        // again.
        DistributeLockUtils.unlock();
        assertTrue(inOtherThread(() -> {
            boolean locked = DistributeLockUtils.lock(key);
            DistributeLockUtils.unlock();
            return locked;
        }));
    }

    @Test
    void batchLockTakesAllKeysOrNone() throws Exception {
        String free = "i6free" + System.nanoTime();
        String held = "i6held" + System.nanoTime();
        // The other thread keeps holding the key after it returns, so the batch below meets one
        // key it cannot take.
        assertTrue(inOtherThread(() -> DistributeLockUtils.lock(held)));
        // Refused as a whole because one key is held.
        assertFalse(DistributeLockUtils.batchLock(free, held));
        // the key taken before the refusal was given back
        assertTrue(inOtherThread(() -> DistributeLockUtils.lock(free)));
    }

    @Test
    void libraryLockIsThisServersUntilItUnlocks() {
        String repoId = "i6repo" + System.nanoTime();
        String key = "Face::RepositoryId-Lock::" + repoId;
        // The first call takes the library for this server and returns this server's code.
        assertEquals(HotDataConsts.CURRENT_VIDEO_CODE, faceRepoLock.getLockFaceRepoId(repoId));
        // held again by its holder (the progress loop asks on every round)
        assertEquals(HotDataConsts.CURRENT_VIDEO_CODE, faceRepoLock.getLockFaceRepoId(repoId));
        // This server holds the key, so unlocking deletes it.
        faceRepoLock.unLockFaceRepoId(repoId);
        assertFalse(redisTemplate.hasKey(key));

        // held by another server: refused, and neither renewed nor freed from here
        redisTemplate.opsForValue().set(key, "other#server", 60, TimeUnit.SECONDS);
        // Null means refused.
        assertNull(faceRepoLock.getLockFaceRepoId(repoId));
        faceRepoLock.unLockFaceRepoId(repoId);
        // The value is unchanged: this server neither overwrote the key nor deleted it.
        assertEquals("other#server", redisTemplate.opsForValue().get(key));
        // Removes the key written by hand above.
        redisTemplate.delete(key);
    }
}
