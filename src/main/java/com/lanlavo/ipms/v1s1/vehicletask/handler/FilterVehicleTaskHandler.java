/*
 * Runs one background consumer over a bounded queue of vehicle change events and turns each event
 * into database-synchronised device tasks. put() accepts events, refusing them while
 * BigVehicleTaskHandler reports busy and evicting the oldest when the queue is full; process()
 * takes them one at a time. Each event is dispatched on its operation type: change events load the
 * desired tasks and the stored task records and reconcile them by device, then by car number,
 * writing inserts, updates and deletes in TAKE_SIZE chunks; re-issue events reset failed records.
 * The per-device lists left to send are wrapped in a BigVehicleTask and passed on.
 */
package com.lanlavo.ipms.v1s1.vehicletask.handler;

import com.alibaba.fastjson.JSON;
import com.lanlavo.common.constants.ReturnCode;
import com.lanlavo.common.enmus.OperType;
import com.lanlavo.common.exception.BusinessException;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.commons.util.StringUtil;
import com.lanlavo.ipms.v1s1.vehicletask.bean.BigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.bean.OriginalBigVehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.bean.VehicleTask;
import com.lanlavo.ipms.v1s1.vehicletask.constant.VehicleTaskOperateEnum;
import com.lanlavo.ipms.v1s1.vehicletask.mapper.VehicleTaskMapper;
import com.lanlavo.ipms.v1s1.vehicletask.service.VehicleTaskService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 过滤车辆下发任务
 */
@Component
public class FilterVehicleTaskHandler {

    private EnhancedLogger logger = EnhancedLogger.getTimeConsumeLogger();
    /**
     * Capacity of the shared queue; put() polls the oldest element once the size reaches this
     * value.
     */
    private static final int QUEUE_MAX_SIZE=100;
    /**
     * Chunk size for batch insert, update and delete calls, so 1200 records go out as 500, 500 and
     * 200.
     */
    private static final int TAKE_SIZE = 500;
    /**
     * Static, so every instance of this class shares one queue, filled by put() and drained by the
     * consumer started in init().
     */
    protected static BlockingQueue<OriginalBigVehicleTask> queue=new LinkedBlockingQueue<>(QUEUE_MAX_SIZE);


    @Autowired
    private BigVehicleTaskHandler bigVehicleTaskHandler;

    @Autowired
    private VehicleTaskMapper vehicleTaskMapper;

    @Autowired
    private VehicleTaskService vehicleTaskService;

    /**
     * After injection, submits process() once to FILTER_TASK_POOL; that task never returns, so it
     * holds one pool thread for the life of the application.
     */
    @PostConstruct
    public void init() {
        ThreadPoolUtils.FILTER_TASK_POOL.submit(() -> {
            process();
        });
    }

    private void process() {
    	// take() blocks until an event arrives and never yields null, so the inner loop ends only
    	// by an exception; the outer loop logs it and resumes taking, so one failing event does
    	// not stop the consumer.
    	while (true) {
			try {
				OriginalBigVehicleTask orgBigVehicleTask = null;
				while ((orgBigVehicleTask = queue.take()) != null) {
				    // Every event waits 200 ms here; events that produce work also wait 1000 ms
				    // after the hand-off below.
				    Thread.sleep(200);
				    logger.info("filter vehicleTask start;task="+JSON.toJSONString(orgBigVehicleTask.getOperateType()));
		            // All database writes for the event happen inside this call, before anything
		            // is handed on.
		            List<List<VehicleTask>> devVehicleTaskList = saveTaskAndCreateBigTask(orgBigVehicleTask);
		            logger.info("filter vehicleTask end;devVehicleTaskList="+devVehicleTaskList.size()+";task="+JSON.toJSONString(orgBigVehicleTask.getOperateType()));
		            // The outer list is empty only when no device had anything to send; inner
		            // lists may still be empty.
		            if(CollectionUtils.isEmpty(devVehicleTaskList)) {
		            	continue;
		            }
		            BigVehicleTask bigVehicleTask = new BigVehicleTask(orgBigVehicleTask.getOperateType(), devVehicleTaskList);
		            // The wrapped lists go to the send handler, whose isBusy() state put() checks
		            // before accepting new events.
		            bigVehicleTaskHandler.put(bigVehicleTask);
		            logger.info("put VehicleTask to send;devVehicleTaskList="+devVehicleTaskList.size()+";task="+JSON.toJSONString(orgBigVehicleTask));
		            Thread.sleep(1000);
				}
			} catch (Exception e) {
				logger.error("batch insert VehicleCapture error: " + e);
			}
		}
    }

    /**
     * 描述：从数据库产生VehicleTask、VehicleTaskRecord实例、并存入数据库
     */
    private List<List<VehicleTask>> saveTaskAndCreateBigTask(OriginalBigVehicleTask orgBigVehicleTask) {
    	VehicleTaskOperateEnum operateType = orgBigVehicleTask.getOperateType();
    	List<List<VehicleTask>> res;
    	List<VehicleTask> newTaskList;
    	List<VehicleTask> oldTaskList;
    	// Change events (car, group and park add, update and delete) diff freshly computed tasks
    	// against stored records; re-issue events only reload failed records and resend them.
    	switch (operateType) {
    	case CAR_ADD : 
    	case CAR_UPDATE:
    	case CAR_DELETE : 
    	case CAR_REMOVE_OUT :
    	case CAR_MOVE_IN:
    	case CAR_IMPORT:
    	case GROUP_UPDATE:
    	case GROUP_DELETE : 
    		// Car and group events read the change data as car numbers for both lookups; the
    		// desired tasks come from the service and the stored records from
    		// getTaskRecordsByCarNums.
    		newTaskList = vehicleTaskService.getTaskByCarNums(orgBigVehicleTask.getChangeData(), true, true, true);
            oldTaskList = vehicleTaskService.getTaskRecordsByCarNums(orgBigVehicleTask.getChangeData());
            res = saveAndGetSendData(oldTaskList, newTaskList);
            break;
    	case PARK_ADD:
    	case PARK_UPDATE:
    	case PARK_DELETE :
    		// Park events read the change data as device codes, with the stored records read
    		// straight from the mapper.
    		newTaskList = vehicleTaskService.getTaskByItcDevs(orgBigVehicleTask.getChangeData(), true, true, true);
    		oldTaskList = vehicleTaskMapper.getTaskRecordsByItcDevs(orgBigVehicleTask.getChangeData());
            res = saveAndGetSendData(oldTaskList, newTaskList);
    		break;
    	case PARK_RE_ISSUE ://根据卡口id查询失败的任务重新下发
    		List<VehicleTask> failedTask = vehicleTaskMapper.getFailTaskByDevs(orgBigVehicleTask.getChangeData());
        	res = reSendFailTask(failedTask);
    		break;
    	case PERSON_RE_ISSUE:
    	case GROUP_RE_ISSUE:
    	case CAR_RE_ISSUE:
    	//根据车牌号查询失败的任务重新下发
    		failedTask = vehicleTaskService.getFailTaskByCarNums(orgBigVehicleTask.getChangeData());
        	res = reSendFailTask(failedTask);
    		break;
    	case JOB_RE_ISSUE://全量查询失败的去重新下发
    		// Job re-issue ignores the change data and reloads every failed task.
    		failedTask = vehicleTaskMapper.getAllFailTasks();
        	res = reSendFailTask(failedTask);
    		break;
    	// Any other type throws; process() catches the exception and logs it, so the event is
    	// dropped.
    	default :
			logger.error("系统类型不满足;operateType="+operateType);
			throw new BusinessException(ReturnCode.ERROE_TASK_OPERATE_TYPE);
    	}
        
        return res;
    }

    /**
     * 描述：将失败的任务重置为待下发，并按设备分组返回
     */
	private List<List<VehicleTask>> reSendFailTask(List<VehicleTask> failedTask) {
		List<List<VehicleTask>> res = new ArrayList<>();
		// Null or empty input returns an empty list, which makes process() skip the event.
		if(CollectionUtils.isEmpty(failedTask)) {
			return res;
		}
		
		//待下发、无错误码等待重新下发
		failedTask.stream().forEach((x) -> {
			// batchUpdateTaskRecords applies the same status and error-code reset again before
			// writing.
			x.setStatus(1);
			x.setErrorCode("");
		});
		batchUpdateTaskRecords(failedTask);
		// Each inner list holds one device's tasks; device order follows the HashMap and is not
		// fixed.
		Map<String, List<VehicleTask>> taskMap = failedTask.stream().collect(Collectors.groupingBy(VehicleTask::getDeviceCode, Collectors.toList()));
		for(String devCode : taskMap.keySet()) {
			res.add(taskMap.get(devCode));
		}
		return res;
	}

    /**
     * Splits device codes into three sets: devices only in the new data get all their tasks
     * inserted, devices only in the old data get their records deleted or turned into pending
     * DELETE operations, and shared devices are diffed per car by saveAndFilterDevTasks.
     */
    private List<List<VehicleTask>> saveAndGetSendData(List<VehicleTask> oldTaskList, List<VehicleTask> newTaskList) {
    	// Every desired task starts as an ADD; only stored records carry other operation types.
    	newTaskList.stream().forEach((x) -> {
    		x.setOperType(OperType.ADD.getType());
    	});
    	List<List<VehicleTask>> result = new ArrayList<>();
    	/*按卡口去比较新数据与老数据*/
    	Map<String, List<VehicleTask>> newTaskMap = new HashMap<>(0);
    	Map<String, List<VehicleTask>> oldTaskMap = new HashMap<>(0);
    	// The maps stay empty when a list is empty, so, for example, having no stored records
    	// sends every device down the insert path.
    	if(CollectionUtils.isNotEmpty(newTaskList)) {
    		newTaskMap = newTaskList.stream().collect(Collectors.groupingBy(VehicleTask::getDeviceCode, Collectors.toList()));
    	}
    	if(CollectionUtils.isNotEmpty(oldTaskList)) {
    		oldTaskMap = oldTaskList.stream().collect(Collectors.groupingBy(VehicleTask::getDeviceCode, Collectors.toList()));
    	}
    	Set<String> newTaskKeys = newTaskMap.keySet();
    	Set<String> oldTaskKeys = oldTaskMap.keySet();
    	Set<String> tempDevCodes = new HashSet<>();
    	//新增的
    	
    	tempDevCodes.addAll(newTaskKeys);
    	tempDevCodes.removeAll(oldTaskKeys);
    	for (String devCode: tempDevCodes) {
    		List<VehicleTask> itcTasks = CollectionUtils.isEmpty(newTaskMap.get(devCode)) ? new ArrayList<>(0) : newTaskMap.get(devCode);
    		if(CollectionUtils.isNotEmpty(itcTasks)) {
    			// The insert sets status 1, an empty error code and the Date fields from the UTC
    			// millis before writing.
    			batchInsertTaskRecords(itcTasks);
    			result.add(itcTasks);//添加任务记录，更新数据库
    		}
    	}
    	//待删除的
    	tempDevCodes.clear();
    	tempDevCodes.addAll(oldTaskKeys);
    	tempDevCodes.removeAll(newTaskKeys);
    	for (String devCode: tempDevCodes) {
			List<VehicleTask> itcTasks = CollectionUtils.isEmpty(oldTaskMap.get(devCode)) ? new ArrayList<>(0) : oldTaskMap.get(devCode);
    		List<VehicleTask> deleteTaskRecords = new ArrayList<>();
    		List<VehicleTask> updateTaskRecords = new ArrayList<>();
    		itcTasks.stream().forEach((x) -> {
    			// Old records by state: ADD with status 3 is removed outright, ADD with status 1
    			// or 2 becomes DELETE with status 1, and DELETE with status 3 is set back to
    			// status 1 for a retry; any other combination is left alone and not sent.
    			if(OperType.ADD.getType().equals(x.getOperType()) && x.getStatus()==3){
    				deleteTaskRecords.add(x);//添加失败并未成功的任务、直接删除
    			}
    			if(OperType.ADD.getType().equals(x.getOperType()) && x.getStatus()==1){
    				x.setOperType(OperType.DELETE.getType());
    				x.setStatus(1);
    				updateTaskRecords.add(x);//添加未下发的任务、首先回滚以前的下发动作
    			}
    			if(OperType.ADD.getType().equals(x.getOperType()) && x.getStatus()==2){
    				x.setOperType(OperType.DELETE.getType());
    				x.setStatus(1);
    				updateTaskRecords.add(x);//添加失败的任务、重新回滚
    			}
    			if(OperType.DELETE.getType().equals(x.getOperType()) && x.getStatus()==3){
    				x.setStatus(1);
    				updateTaskRecords.add(x);//删除失败的任务、重新删除
    			}
    		});
    		// Deletes run before updates, and only the updated records are sent; the device's list
    		// is added even when it is empty, so the result can hold empty lists.
    		batchDeleteTaskRecords(deleteTaskRecords);
    		batchUpdateTaskRecords(updateTaskRecords);
    		result.add(updateTaskRecords);
    	}
    	
    	//待修改的
    	tempDevCodes.clear();
    	tempDevCodes.addAll(newTaskKeys);
    	// retainAll leaves only the devices present in both sets.
    	tempDevCodes.retainAll(oldTaskKeys);
    	for (String devCode: tempDevCodes) {
    		List<VehicleTask> devOldTasks = CollectionUtils.isEmpty(oldTaskMap.get(devCode)) ? new ArrayList<>(0) : oldTaskMap.get(devCode);
    		List<VehicleTask> devNewTasks = CollectionUtils.isEmpty(newTaskMap.get(devCode)) ? new ArrayList<>(0) : newTaskMap.get(devCode);
    		List<VehicleTask> tasks = saveAndFilterDevTasks(devNewTasks, devOldTasks);
    		if(CollectionUtils.isNotEmpty(tasks)) {
    			result.add(tasks);
    		}
    	}
    	
    	return result;
	}

	/**
     * 准备展开具体的修改动作
     */
    private List<VehicleTask> saveAndFilterDevTasks(List<VehicleTask> devNewTasks, List<VehicleTask> devOldTasks) {
    	List<VehicleTask> res = new ArrayList<VehicleTask>();
    	Map<String, List<VehicleTask>> newTaskMap = devNewTasks.stream().collect(Collectors.groupingBy(VehicleTask::getCarNum, Collectors.toList()));
    	Map<String, List<VehicleTask>> oldTaskMap = devOldTasks.stream().collect(Collectors.groupingBy(VehicleTask::getCarNum, Collectors.toList()));
    	Set<String> newCarNumKeys = newTaskMap.keySet();
    	Set<String> oldCarNumKeys = oldTaskMap.keySet();
    	Set<String> resTemp = new HashSet<>();
    	//新增的
    	resTemp.addAll(newCarNumKeys);
    	resTemp.removeAll(oldCarNumKeys);
    	for (String carNum: resTemp) {
    		// Cars only in the new data are inserted right away, one batch call per car, not
    		// through the shared insert list at the end.
    		newTaskMap.get(carNum).stream().forEach((x) -> {
        		x.setOperType(OperType.ADD.getType());
        	});
    		batchInsertTaskRecords(newTaskMap.get(carNum));
    		res.addAll(newTaskMap.get(carNum));
    	}
    	//待删除的
    	resTemp.clear();
    	resTemp.addAll(oldCarNumKeys);
    	resTemp.removeAll(newCarNumKeys);
    	for (String carNum: resTemp) {
    		List<VehicleTask> deleteTaskRecords = new ArrayList<>();
    		List<VehicleTask> updateTaskRecords = new ArrayList<>();
    		// Same state rules as the device-level path; the reset to status 1 happens inside
    		// batchUpdateTaskRecords.
    		oldTaskMap.get(carNum).stream().forEach((x) -> {
    			if(OperType.ADD.getType().equals(x.getOperType()) && x.getStatus()==3){
    				deleteTaskRecords.add(x);//添加失败并未成功的任务、直接删除
    			}
    			if(OperType.ADD.getType().equals(x.getOperType()) && x.getStatus()==1){
    				x.setOperType(OperType.DELETE.getType());
    				updateTaskRecords.add(x);//添加未下发的任务、首先回滚以前的下发动作
    			}
    			if(OperType.ADD.getType().equals(x.getOperType()) && x.getStatus()==2){
    				x.setOperType(OperType.DELETE.getType());
    				updateTaskRecords.add(x);//添加失败的任务、重新回滚
    			}
    			if(OperType.DELETE.getType().equals(x.getOperType()) && x.getStatus()==3){
    				updateTaskRecords.add(x);//删除失败的任务、重新删除
    			}
    		});
    		batchDeleteTaskRecords(deleteTaskRecords);
    		batchUpdateTaskRecords(updateTaskRecords);
    		res.addAll(updateTaskRecords);
    	}
    	//待修改的
        resTemp.clear();
        resTemp.addAll(newCarNumKeys);
        resTemp.retainAll(oldCarNumKeys);
        List<VehicleTask> updateTaskRecords = new ArrayList<>();
        List<VehicleTask> deleteTaskRecords = new ArrayList<>();
        List<VehicleTask> insertTaskRecords = new ArrayList<>();
        for (String carNum: resTemp) {
        	List<VehicleTask> oldTasks = oldTaskMap.get(carNum);
        	// Only the first desired task per car is used; any others for the same car are
        	// ignored.
        	VehicleTask newTask = newTaskMap.get(carNum).get(0);
        	/*同一设备下同一车牌号应只有一条老数据*/
        	if(oldTasks.size() != 1) {
        		logger.error("oldTasks has error data.oldTasks="+JSON.toJSONString(oldTasks));
        		//异常修复、全删除老数据再添加
        		deleteTaskRecords.addAll(oldTasks);
        		insertTaskRecords.add(newTask);
        		continue;
        	}
        	
        	VehicleTask oldTask = oldTaskMap.get(carNum).get(0);
        	// With the list type unchanged, old states not matched below, such as DELETE with
        	// status 2, produce no write and nothing to send.
        	if(oldTask.getListType().equals(newTask.getListType())){
	        	if(OperType.ADD.getType().equals(oldTask.getOperType()) && oldTask.getStatus()==3){
	        		// Copying the old id makes the batch update overwrite the existing row instead
	        		// of adding one.
	        		newTask.setId(oldTask.getId());
	        		updateTaskRecords.add(newTask);//新增失败的数据进行更新处理
	        	}
	        	else if(OperType.ADD.getType().equals(oldTask.getOperType()) && (oldTask.getStatus()==1 || oldTask.getStatus()==2)){
	        		String oldMainName = StringUtil.isEmpty(oldTask.getMainOfCar()) ? "" : oldTask.getMainOfCar();
	        		String newMainName = StringUtil.isEmpty(newTask.getMainOfCar()) ? "" : newTask.getMainOfCar();
	        		// An unchanged validity window and owner name, with null treated as empty,
	        		// leaves nothing to send, so the car is skipped.
	        		if(oldTask.getValidStartDateUtc().equals(newTask.getValidStartDateUtc()) && oldTask.getValidEndDateUtc().equals(newTask.getValidEndDateUtc())
	        				&& oldMainName.equals(newMainName)){//新增未处理的、但是信息没有发生变化
	        			continue;
	        		}else {
	        			newTask.setId(oldTask.getId());
	        			//更新
	        			updateTaskRecords.add(newTask);
	        		}
	        	}
	        	else if(OperType.DELETE.getType().equals(oldTask.getOperType()) && oldTask.getStatus()==3){
	        		// A failed DELETE row is removed and the new task gets a new row.
	        		deleteTaskRecords.add(oldTask);
	        		insertTaskRecords.add(newTask);
	        	}
	        	else if(OperType.DELETE.getType().equals(oldTask.getOperType()) && oldTask.getStatus()==1){
	        		newTask.setId(oldTask.getId());
	        		updateTaskRecords.add(newTask);
	        	}
        	}else {
        		// The list type changed: an old record with status 3 is deleted and any other is
        		// turned into a DELETE, and in both cases the new task is inserted as a separate
        		// row.
        		if(3 == oldTask.getStatus()) {
        			deleteTaskRecords.add(oldTask);
        		}else {
            		oldTask.setOperType(OperType.DELETE.getType());
            		//在原数据的基础上直接删除
            		updateTaskRecords.add(oldTask);

        		}
        		//将新数据插入数据库
                insertTaskRecords.add(newTask);
        	}

        }
        //批量更新、删除、添加
        batchDeleteTaskRecords(deleteTaskRecords);
        // Runs after the deletes and before the inserts, so a replaced row is gone before its
        // successor is written.
        batchUpdateTaskRecords(updateTaskRecords);
        batchInsertTaskRecords(insertTaskRecords);
        // Inserts come before updates in the returned list, after the tasks already collected for
        // new-only and old-only cars.
        res.addAll(insertTaskRecords);
        res.addAll(updateTaskRecords);
        
        return res;
    }
    
    /**
     * 描述：批量添加任务记录
     */
	private void batchInsertTaskRecords(List<VehicleTask> insertTaskRecords) {
		if (CollectionUtils.isEmpty(insertTaskRecords)) {
			return;
		}
		// Every inserted record is forced to status 1 with an empty error code, and its Date
		// fields are rebuilt from the UTC millis, overwriting what the caller set.
		insertTaskRecords.stream().forEach((x) -> {
			x.setStatus(1);
			x.setValidDateStart(new Date(x.getValidStartDateUtc()));
			x.setValidDateEnd(new Date(x.getValidEndDateUtc()));
			x.setErrorCode("");
		});
		// 批量插入
		int listSize = insertTaskRecords.size();
		int toIndex = TAKE_SIZE;
		// With TAKE_SIZE 500 and 1200 records, i=0 and i=500 take full chunks, then at i=1000
		// toIndex becomes 200, giving subList(1000, 1200).
		for (int i = 0; i < listSize; i += TAKE_SIZE) {
			if (i + TAKE_SIZE > listSize) { // 最后不足TAKE_SIZE条时只取剩余的条数
				toIndex = listSize - i;
			}
			List<VehicleTask> insertData = insertTaskRecords.subList(i, i + toIndex);
			vehicleTaskMapper.batchInsert(insertData);
		}
	}
    
    /**
     * 描述：批量删除记录
     */
	private void batchDeleteTaskRecords(List<VehicleTask> deleteTaskRecords) {
		if (CollectionUtils.isEmpty(deleteTaskRecords)) {
			return;
		}
		// 批量删除
		int listSize = deleteTaskRecords.size();
		int toIndex = TAKE_SIZE;
		for (int i = 0; i < listSize; i += TAKE_SIZE) {
			if (i + TAKE_SIZE > listSize) { // 最后不足TAKE_SIZE条时只取剩余的条数
				toIndex = listSize - i;
			}
			// Only ids are sent to the mapper, in chunks of at most TAKE_SIZE.
			List<Long> deleteData = deleteTaskRecords.subList(i, i + toIndex).stream().map(x -> x.getId()).collect(Collectors.toList());
			vehicleTaskMapper.batchDelete(deleteData);
		}
	}

    /**
     * 描述：批量修改任务记录
     */
	private void batchUpdateTaskRecords(List<VehicleTask> updateTaskRecords) {
		if(CollectionUtils.isEmpty(updateTaskRecords)) {
			return;
		}
		// Same resets as on insert; this step is what returns rolled-back, retried and re-issued
		// records to status 1.
		updateTaskRecords.stream().forEach((x) -> {
			x.setStatus(1);
    		x.setValidDateStart(new Date(x.getValidStartDateUtc()));
    		x.setValidDateEnd(new Date(x.getValidEndDateUtc()));
    		x.setErrorCode("");
		});
		
		// 批量更新
		int listSize = updateTaskRecords.size();
		int toIndex = TAKE_SIZE;
		for (int i = 0; i < listSize; i += TAKE_SIZE) {
			if (i + TAKE_SIZE > listSize) { // 最后不足TAKE_SIZE条时只取剩余的条数
				toIndex = listSize - i;
			}
			// subList is a view of the caller's list, so the mapper receives the same objects
			// whose fields were just reset.
			List<VehicleTask> updateData = updateTaskRecords.subList(i, i + toIndex);
			vehicleTaskMapper.batchUpdate(updateData);
		}
	}

	/**
     * 放队列接口
     */
    public void put(OriginalBigVehicleTask bigVehicleTask) {
        // Null events are ignored, and events with no change data are logged and dropped without
        // touching the queue.
        if (bigVehicleTask != null) {
    		if(CollectionUtils.isEmpty(bigVehicleTask.getChangeData())) {
    			logger.debug("task empty;taskInfo="+JSON.toJSONString(bigVehicleTask));
    			return;
    		}
            // New work is rejected with VEHICLE_TASK_BUSY while the downstream send handler
            // reports busy.
            if(bigVehicleTaskHandler.isBusy()){
                throw new BusinessException(ReturnCode.VEHICLE_TASK_BUSY);
            }
            // At capacity the oldest waiting event is discarded to make room, so with 100 events
            // queued the new one evicts the head.
            if(queue.size() >= QUEUE_MAX_SIZE){
                //队列满了，丢弃最旧的数据放进队列
                logger.info("queue is over size, begin to poll element, the queue size is "+ queue.size());
                queue.poll();
                logger.error("FilterVehicleTaskQueue is full, throw data;taskData="+JSON.toJSONString(bigVehicleTask));
            }
            logger.debug("begin to add element to queue, and the queue size is "+ queue.size());
            // process() receives this event through its blocking take().
            queue.offer(bigVehicleTask);
        }
    }
}
