/*
 * Runs one background loop that takes queued changes and, for each device's task list, sends one
 * JSON request to the registered PTS services, then writes the outcome back to the task rows.
 * Producers call put, which never blocks and drops a change when the queue is full; isBusy reports
 * that full state so callers can check first. After each change the loop sleeps before taking the
 * next. Interruption ends the loop; any other exception is logged and the loop goes on.
 */
package com.lanlavo.ipms.v1s1.vehicletask.handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.commucation.constants.ServiceType;
import com.lanlavo.admin.commucation.http.HttpResult;
import com.lanlavo.admin.commucation.server.base.HttpService;
import com.lanlavo.admin.commucation.server.base.ServiceContainer;
import com.lanlavo.admin.commucation.server.notify.constants.Cms2ServiceMessageEnum;
import com.lanlavo.common.enmus.OperType;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.ipms.v1s1.vehicletask.bean.BigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.bean.VehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.mapper.VehicleTaskMapper;

/**
 * Issues the vehicle tasks, one device's list at a time, to the PTS (VehicleTask.issue) and keeps the outcome in the task rows.
 */
@Component
public class BigVehicleTaskHandler {

    private EnhancedLogger logger = EnhancedLogger.getTimeConsumeLogger();
    /**
     * At most five changes wait; put and isBusy both depend on this bound.
     */
    private static final int QUEUE_MAX_SIZE = 5;
    /** a pause after each change, so the cameras take one list before the next */
    private static final long PAUSE_MILLIS = 1000;
    /**
     * Shared by the callers of put and the single consumer thread; LinkedBlockingQueue is
     * thread-safe.
     */
    private final BlockingQueue<BigVehicleTask> queue = new LinkedBlockingQueue<>(QUEUE_MAX_SIZE);

    @Autowired
    private VehicleTaskMapper vehicleTaskMapper;

    @PostConstruct
    public void init() {
        ThreadPoolUtils.BIG_VEHICLE_TASK_POOL.submit(() -> {
            process();
        });
    }

    private void process() {
        while (true) {
            try {
                // Blocks until a change is queued.
                BigVehicleTask bigVehicleTask = queue.take();
                // Lists are issued one after another; an exception in one list skips the rest of
                // that change and the pause, as control jumps to the catch.
                for (List<VehicleTask> devTasks : bigVehicleTask.getDevVehicleTaskList()) {
                    issue(devTasks);
                }
                Thread.sleep(PAUSE_MILLIS);
            } catch (InterruptedException e) {
                // Interruption, during take or during the pause, ends the thread.
                return;
            } catch (Exception e) {
                logger.error("issue vehicleTask error: " + e);
            }
        }
    }

    /**
     * Hands one device's tasks to the online PTS; a true result marks them issued (2) and takes the issued
     * deletes out of the table (the vehicle may come back as a new add), else failed (3) with the answer code.
     */
    private void issue(List<VehicleTask> devTasks) {
        // An empty list sends nothing and writes nothing.
        if (devTasks.isEmpty()) {
            return;
        }
        String deviceCode = devTasks.get(0).getDeviceCode();
        List<JSONObject> items = new ArrayList<>();
        for (VehicleTask task : devTasks) {
            // JSONObject(true) keeps keys in insertion order, so each item serializes in the order
            // put here.
            JSONObject item = new JSONObject(true);
            item.put("CarNum", task.getCarNum());
            item.put("ListType", task.getListType());
            item.put("Owner", task.getMainOfCar());
            item.put("ValidStart", task.getValidStartDateUtc());
            item.put("ValidEnd", task.getValidEndDateUtc());
            item.put("Operate", OperType.DELETE.getType().equals(task.getOperType()) ? "delete" : "add");
            items.add(item);
        }
        JSONObject params = new JSONObject(true);
        params.put("DeviceCode", deviceCode);
        params.put("Tasks", items);
        // Stays "no PTS" when the container returns no PTS service; null marks success.
        String errorCode = "no PTS";
        // Tries the PTS services in turn and stops at the first that accepts the list.
        for (HttpService ptsService : ServiceContainer.getInstance().getService(ServiceType.PTS.getType())) {
            JSONObject request = new JSONObject(true);
            request.put("id", Integer.valueOf(ptsService.createSequence()));
            request.put("method", Cms2ServiceMessageEnum.PTS_ISSUE_VEHICLE_TASK.getName());
            request.put("params", params);
            HttpResult result = ptsService.sendRequest("generalJsonTransport", request.toJSONString(), true);
            // Success needs HTTP 200, a body, and a "result" that is Boolean true; a string "true"
            // does not count. A body that is not JSON throws here, and the rows below are then
            // left unchanged.
            if (result != null && result.getCode() == 200 && result.getData() != null
                    && Boolean.TRUE.equals(JSON.parseObject(result.getData(), Map.class).get("result"))) {
                errorCode = null;
                break;
            }
            // Records this attempt's code, so after all fail it holds the last one: a 500 gives
            // "500", a null result "-1".
            errorCode = String.valueOf(result == null ? -1 : result.getCode());
        }
        List<Long> deleted = new ArrayList<>();
        for (VehicleTask task : devTasks) {
            task.setStatus(errorCode == null ? 2 : 3);
            task.setErrorCode(errorCode == null ? "" : errorCode);
            // Only deletes that a PTS accepted are collected.
            if (errorCode == null && OperType.DELETE.getType().equals(task.getOperType())) {
                deleted.add(task.getId());
            }
        }
        // All rows are updated first; the accepted deletes are then removed.
        vehicleTaskMapper.batchUpdate(devTasks);
        if (!deleted.isEmpty()) {
            vehicleTaskMapper.batchDelete(deleted);
        }
        logger.info("issue vehicleTask;deviceCode=" + deviceCode + ";count=" + devTasks.size() + ";errorCode=" + errorCode);
    }

    /**
     * Whether the tasks of earlier changes still fill the queue.
     */
    public boolean isBusy() {
        // True when five changes wait; the change being issued was already taken and does not
        // count.
        return queue.remainingCapacity() == 0;
    }

    public void put(BigVehicleTask bigVehicleTask) {
        // offer returns false at once when full; the change is then lost and only logged.
        if (!queue.offer(bigVehicleTask)) {
            logger.error("BigVehicleTaskQueue is full, throw data;operateType=" + bigVehicleTask.getOperateType());
        }
    }
}
