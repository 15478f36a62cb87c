package com.lanlavo.ipms.v1s1.parkinglot.task;

import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Starts the parking-lot statistics: at every whole hour, and once when the program is up, the hours since the last
 * statistics row (or since the first entry or exit, 72 hours at most) are counted into the hour rows, a day row when
 * an hour closes a day.
 */
@Component
public class ParkingLotStatisticsTask {

    private static final Logger logger = LoggerFactory.getLogger(ParkingLotStatisticsTask.class);

    @Resource
    private ParkingLotService parkingLotService;

    @EventListener(ApplicationReadyEvent.class)
    public void rebuildOnStart() {
        statistics();
    }

    @Scheduled(cron = "0 0 * * * ?")
    public void statistics() {
        try {
            parkingLotService.rebuildParkingLotStatistics();
        } catch (Exception e) {
            logger.error("parking lot statistics failed", e);
        }
    }
}
