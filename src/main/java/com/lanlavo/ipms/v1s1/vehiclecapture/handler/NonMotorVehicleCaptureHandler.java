/*
 * Buffers non-motor pass records in a bounded static queue and writes them to storage in batches
 * on a background thread. After Spring injection, init starts process on a pool thread. When the
 * queue is full, put drops the oldest record. Each turn of process blocks for one record, drains
 * up to 500 more, rewrites image addresses using the service-code map from ServiceDao,
 * batch-inserts the list, and then sleeps one second.
 */
package com.lanlavo.ipms.v1s1.vehiclecapture.handler;

import com.alibaba.fastjson.JSONObject;
import com.lanlavo.admin.common.log.EnhancedLogger;
import com.lanlavo.common.util.PtsUtil;
import com.lanlavo.common.util.threadpool.ThreadPoolUtils;
import com.lanlavo.ipms.v1s0.service.dao.ServiceDao;
import com.lanlavo.ipms.v1s0.service.domain.PtsAndDmsServiceCode;
import com.lanlavo.ipms.v1s1.vehiclecapture.bean.NonVehicleRecord;
import com.lanlavo.ipms.v1s1.vehiclecapture.service.NonVehicleCaptureService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 非机动车过车记录队列处理器
 */
@Component
public class NonMotorVehicleCaptureHandler {
	/**
	 * 监控队列log
	 */
	private EnhancedLogger logger = EnhancedLogger.getTimeConsumeLogger();

    /**
     * put checks against this capacity so it can discard the oldest record instead of failing to
     * add.
     */
    private static final int QUEUE_MAX_SIZE=10000;

	/**
	 * Because the queue is static, every instance of the handler shares it.
	 */
	protected static BlockingQueue<NonVehicleRecord> queue = new LinkedBlockingQueue<NonVehicleRecord>(QUEUE_MAX_SIZE);

	@Resource
	private NonVehicleCaptureService nonVehicleCaptureService;

	@Resource
	private ServiceDao serviceDao;

	@PostConstruct
	public void init() {
        // The task never returns, so it holds one thread of this pool for the life of the
        // application.
        ThreadPoolUtils.NONMOTOR_VEHICLE_CAPTURE_QUEUE_MONITOR_POOL.submit(new Runnable() {
			@Override
			public void run() {
				process();
			}
		});
	}

	/**
	 * Loops forever; an exception in any step, including an interrupt, is logged and the loop
	 * moves on to a new list, so the records of that batch are not retried.
	 */
	private void process() {
		List<NonVehicleRecord> list = null;
		while (true) {
		    list = new ArrayList<>();
			try {
                NonVehicleRecord nonVehicleRecord = queue.take();
				list.add(nonVehicleRecord);
                // take blocks until a record exists, then drainTo adds at most 500 more without
                // waiting, so a batch holds between 1 and 501 records.
                queue.drainTo(list, 500);
				logger.debug("queue's non-motor capture data is :" + JSONObject.toJSONString(list));
				//将pts相关prefix转换成dms的
				convertToDmsPrefix(list);
				
				nonVehicleCaptureService.batchInsertNonMotorRecord(list);

				// Limits writing to about one batch per second plus processing time; records that
				// arrive meanwhile wait in the queue.
				Thread.sleep(1000);
			} catch (Exception e) {
				logger.error("batch insert non-motor VehicleCapture error: " + e);
			}
		}
	}

	/**
	 * 将pts相关prefix转换成dms的
	 */
	private void convertToDmsPrefix(List<NonVehicleRecord> list) {
		// The service-code map is reloaded from ServiceDao for each record. An empty conversion
		// result leaves the record's addresses as they were; otherwise both the car image and the
		// picture address take the converted value.
		list.forEach(t -> {
			Map<String, String> ptsAndDmsServiceCodeMap = getPtsAndDmsServiceCodeMap();
			String imgUrl = PtsUtil.convertNewPtsImg2OssUrl(t.getCarImageUrl(), ptsAndDmsServiceCodeMap);
			if (StringUtils.isNotEmpty(imgUrl)) {
				t.setCarImageUrl(imgUrl);
				t.setPictureUrl(imgUrl);
			}
		});
	}

	/**
	 * 获取ptsServiceCode和dmsServiceCode的映射关系
	 */
	private Map<String, String> getPtsAndDmsServiceCodeMap() {
		// Returns an empty map when the DAO gives null or no rows; if a pts code repeats, the last
		// dms code read for it wins.
		Map<String,String> map = new HashMap<String,String>();
		List<PtsAndDmsServiceCode> beans = serviceDao.getPtsAndDmsServiceCode();
		if (beans != null && !beans.isEmpty()) {
			for (PtsAndDmsServiceCode bean : beans) {
				map.put(bean.getPtsServiceCode(), bean.getDmsServiceCode());
			}
		}
		return map;
	}
	
	/**
	 * Null records are ignored; at capacity the oldest queued record is polled away and logged
	 * before the new one is added.
	 */
	public void put(NonVehicleRecord nonVehicleRecord) {
		if (nonVehicleRecord != null) {
			if(queue.size()>=QUEUE_MAX_SIZE) {
                queue.poll();
				logger.info("NONMOTOR_VEHICLE_CAPTURE_QUEUE is full, throw data");
			}
			queue.add(nonVehicleRecord);
		}
	}

}
