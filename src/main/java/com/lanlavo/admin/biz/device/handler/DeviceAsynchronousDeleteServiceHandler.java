package com.lanlavo.admin.biz.device.handler;

import com.lanlavo.admin.biz.device.bean.ancient.DeviceBean;
import com.lanlavo.admin.biz.liftcontroller.service.PersonDoorRightService;
import com.lanlavo.admin.common.constants.DeviceCategory;
import com.lanlavo.admin.restapi.common.util.InterfaceInvokeUtil;
import com.lanlavo.admin.commucation.server.notify.face.NotifyFaceRepository;
import com.lanlavo.admin.common.log.EnhancedLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * The part of a forced device delete done afterwards, on a thread of its own: the person door rights and face
 * library issues of the device; for an access-control device the obms clean-up, then (as for a lift controller) its
 * access points, which that clean-up still reads.
 */
@Component
public class DeviceAsynchronousDeleteServiceHandler {

	private final EnhancedLogger logger = EnhancedLogger.getLogger(getClass());

	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "device-delete"));

	@Resource
	private PersonDoorRightService personDoorRightService;

	/** queues the device */
	public void put(DeviceBean deviceBean) {
		String deviceCode = deviceBean.getCode();
		boolean accessControl = DeviceCategory.ACCESS_CONTROL.getCategory().equals(deviceBean.getCategory());
		boolean liftControl = DeviceCategory.LIFT_CONTROL.getCategory().equals(deviceBean.getCategory());
		executor.execute(() -> {
			try {
				personDoorRightService.deletePersonDoorRightsByDeviceCode(deviceCode);
				new NotifyFaceRepository().notifyDelete(deviceCode);
				if (accessControl) {
					InterfaceInvokeUtil.getInstance().deleteAccessControlDevice(deviceCode);
				}
				if (accessControl || liftControl) {
					InterfaceInvokeUtil.getInstance().deletePointByDeviceCode(deviceCode);
				}
			} catch (Exception e) {
				logger.error("clean-up of deleted device " + deviceCode + " failed", e);
			}
		});
	}

	@PreDestroy
	public void stop() {
		executor.shutdown();
	}
}
