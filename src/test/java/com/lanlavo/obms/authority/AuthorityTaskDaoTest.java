/*
 * Exercises the authority task DAO, the review task and anomaly services, and the error-code
 * mapping against the test database. The class is @Transactional, so under Spring's test support
 * each test's rows are rolled back when it ends. The nanoTime parts in device codes, rules and
 * task ids keep the assertions from matching other data in the same tables. The task helper builds
 * each task as waiting for issue on server video#local.
 */
package com.lanlavo.obms.authority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlavo.LanlavoTestBase;
import com.lanlavo.common.constants.IssueErrorCode;
import com.lanlavo.common.constants.PlatformErrorCode;
import com.lanlavo.common.util.DeviceUtil;
import com.lanlavo.obms.device.domain.Device;
import com.lanlavo.obms.device.service.DeviceService;
import com.lanlavo.obms.restapi.api.v1s1.authority.bean.AuthorityTask;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityOperateType;
import com.lanlavo.obms.restapi.api.v1s1.authority.constant.AuthorityTaskState;
import com.lanlavo.obms.restapi.api.v1s1.authority.dao.AuthorityTaskDao;
import com.lanlavo.obms.review.service.AcAcsAuthorityReviewAnomalyService;
import com.lanlavo.obms.review.service.AcAcsAuthorityReviewTaskService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * The task rows the authority taker rests on: a device's waiting tasks come out one task at a time for at most the
 * batch's persons, go to issue, fail or succeed; ACDG's error codes become the platform's.
 */
@Transactional
class AuthorityTaskDaoTest extends LanlavoTestBase {

    @Resource
    private AuthorityTaskDao authorityTaskDao;

    @Resource
    private DeviceService deviceService;

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Resource
    private AcAcsAuthorityReviewTaskService acAcsAuthorityReviewTaskService;

    @Resource
    private AcAcsAuthorityReviewAnomalyService acAcsAuthorityReviewAnomalyService;

    @Test
    void waitingTasksComeOutPerTaskAndBatch() {
        String device = "ac-dao-" + System.nanoTime();
        String rule = String.valueOf(System.nanoTime());
        // Seven tasks in all: p1 to p3 each get two rows (seq 1 and 2) under task 901, and p4 gets
        // one row under task 902, all for the same device and rule.
        List<AuthorityTask> tasks = new ArrayList<>();
        for (String person : Arrays.asList("p1", "p2", "p3")) {
            tasks.add(task(901L, person, device, 1, rule));
            tasks.add(task(901L, person, device, 2, rule));
        }
        tasks.add(task(902L, "p4", device, 1, rule));
        authorityTaskDao.addAuthorityTasks(tasks);

        assertTrue(authorityTaskDao.getNeedIssuedDeviceCode("video#local", new ArrayList<>()).contains(device));
        // A device in the excluded list is left out of the devices that need issuing.
        assertTrue(!authorityTaskDao.getNeedIssuedDeviceCode("video#local", Arrays.asList(device)).contains(device));

        // Asked for at most 2 persons, the DAO returns both rows of p1 and of p2, 4 rows, all from
        // task 901. p3 waits for the next batch, and p4's task 902 is not mixed in.
        List<AuthorityTask> batch = authorityTaskDao.getNeedIssueTasksWithDeviceCode(device, 2);
        assertEquals(4, batch.size());
        assertTrue(batch.stream().allMatch(t -> t.getTaskId() == 901L));
        List<String> persons = batch.stream().map(AuthorityTask::getPersonId).distinct().collect(Collectors.toList());
        assertEquals(Arrays.asList("p1", "p2"), persons);
        assertEquals(":7:" + rule + ":", batch.get(0).getPassageRuleIds());

        authorityTaskDao.updateIssuingTasks(901L, device, persons);
        // After p1 and p2 are marked issuing, all 7 rows still count as remaining for the rule.
        assertEquals(Long.valueOf(7), authorityTaskDao.getRemainTaskCount(Arrays.asList(rule)));
        List<AuthorityTask> next = authorityTaskDao.getNeedIssueTasksWithDeviceCode(device, 2);
        // p1 and p2 are now issuing, so the next batch holds only p3 of task 901, not p4 of task
        // 902.
        assertEquals(Arrays.asList("p3"), next.stream().map(AuthorityTask::getPersonId).distinct().collect(Collectors.toList()));

        // p1 fails, p2 succeeds
        List<Long> failed = authorityTaskDao.getFailureTasks(901L, device, Arrays.asList("p1"));
        // Two ids, one for each row of p1.
        assertEquals(2, failed.size());
        authorityTaskDao.updateFailureTasksByIds(failed);
        assertTrue(authorityTaskDao.getFailedTaskCountWithTaskId(901L) != null);
        assertEquals(Long.valueOf(2), authorityTaskDao.getFailureTaskCount(Arrays.asList(rule)));
        List<Long> succeeded = authorityTaskDao.getSucceedTaskWithTaskId(device, Arrays.asList("p1", "p2"));
        // p1's rows are already failed, so the two ids found here are p2's. The persons check
        // below confirms this by leaving p1, p3 and p4.
        assertEquals(2, succeeded.size());
        authorityTaskDao.deleteSucceedTaskWithoutTaskIdWithIds(succeeded);
        assertEquals(Arrays.asList("p1", "p3", "p4"), authorityTaskDao.getDeviceTaskPersonIds(device, Arrays.asList("p1", "p2", "p3", "p4")).stream().sorted().collect(Collectors.toList()));

        authorityTaskDao.deleteTasksByDeviceCode(device);
        // Once every task row of the device is deleted, the failed count for task 901 is null
        // rather than 0.
        assertNull(authorityTaskDao.getFailedTaskCountWithTaskId(901L));
    }

    @Test
    void tasksFollowTheirDeviceToItsServer() {
        String device = "ac-srv-" + System.nanoTime();
        // The device sits on video#other with status 1, while the task below is made for
        // video#local.
        jdbcTemplate.update("INSERT INTO adm_dev (device_code, device_name, device_category, capability, server_code, status)"
                + " VALUES (?, 'door', 8, '101', 'video#other', 1)", device);
        authorityTaskDao.addAuthorityTasks(Arrays.asList(task(903L, "p1", device, 1, "1")));

        // Moves the task to the server of its device, so it now shows under video#other and no
        // longer under video#local.
        authorityTaskDao.updateTaskServerCodeToRight();
        assertTrue(authorityTaskDao.getNeedIssuedDeviceCode("video#other", new ArrayList<>()).contains(device));
        assertTrue(!authorityTaskDao.getNeedIssuedDeviceCode("video#local", new ArrayList<>()).contains(device));

        Device read = deviceService.getByDeviceCode(device);
        // The status column of the row comes back as online status 1.
        assertEquals(Integer.valueOf(1), read.getOnlineStatus());
        assertEquals("101", read.getDeviceCapability());
        assertTrue(DeviceUtil.isACSDevice(read));
    }

    @Test
    void reviewAnomaliesGoAsTheReissueAnswers() {
        long taskId = System.nanoTime();
        // One review task, given three anomalies r1 to r3 below.
        jdbcTemplate.update("INSERT INTO obms_ac_acs_authority_review_task (task_id, device_code, review_status, process_status)"
                + " VALUES (?, 'rev-dev', 1, 1)", taskId);
        for (String person : Arrays.asList("r1", "r2", "r3")) {
            jdbcTemplate.update("INSERT INTO obms_ac_acs_authority_review_anomaly (task_id, person_id) VALUES (?, ?)", taskId, person);
        }
        assertEquals("rev-dev", acAcsAuthorityReviewTaskService.getByTaskId(taskId).getDeviceCode());
        assertTrue(acAcsAuthorityReviewAnomalyService.getAllTaskIds().contains(taskId));

        acAcsAuthorityReviewAnomalyService.batchDeleteReviewAnomalyWithPersonIds(String.valueOf(taskId), Arrays.asList("r1"));
        // With r1 removed and r2 given a fail reason, two anomalies remain, and one of them has a
        // reason.
        acAcsAuthorityReviewAnomalyService.updateReviewAnomalyProcessFailReason(taskId, "r2", "2");
        assertEquals(2, acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskId(taskId));
        assertEquals(1, acAcsAuthorityReviewAnomalyService.getAnomalyCountWithTaskIdAndFailedReason(taskId));

        acAcsAuthorityReviewAnomalyService.updateTaskProcessStatus(taskId, 2);
        // Setting process status 2 takes the task out of getAllTaskIds, while its row stays and
        // now reads status 2.
        assertTrue(!acAcsAuthorityReviewAnomalyService.getAllTaskIds().contains(taskId));
        assertEquals(Integer.valueOf(2), acAcsAuthorityReviewTaskService.getByTaskId(taskId).getProcessStatus());
    }

    @Test
    void acdgErrorCodesBecomePlatformCodes() {
        // A known first code maps directly. When the first code is unknown ("x"), the second one
        // decides. When neither is known, the result is UNKNOWN_ERROR.
        assertEquals(PlatformErrorCode.DEVICE_OFFLINE.getCodeStr(), IssueErrorCode.getPlatformErrorCodeByErrorCode("DEVICE_OFFLINE", null));
        assertEquals(PlatformErrorCode.NOT_SET_ROOM_VTO_DEVICE.getCodeStr(), IssueErrorCode.getPlatformErrorCodeByErrorCode("x", "NOT_SET_ROOM_VTO_DEVICE"));
        assertEquals(PlatformErrorCode.UNKNOWN_ERROR.getCodeStr(), IssueErrorCode.getPlatformErrorCodeByErrorCode("no-such-error", null));
    }

    /**
     * The arguments are task id, person, device, sequence, passage rule ids in the :7:rule: form,
     * ADD operation, waiting state and server code video#local.
     */
    private AuthorityTask task(Long taskId, String person, String device, int seq, String rule) {
        return new AuthorityTask(taskId, person, device, seq, ":7:" + rule + ":", AuthorityOperateType.ADD.getType(),
                AuthorityTaskState.WAIT_FOR_ISSUE.getState(), "video#local");
    }
}
