package com.lanlavo.ipms.config;

import com.lanlavo.ipms.v1s1.parkinglot.service.ParkingLotService;
import com.lanlavo.ipms.v1s1.parkinglot.service.impl.ParkingLotPermissionService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Gives the entrance records the users' parking lot permissions while no parking lot service (ParkingLotServiceImpl)
 * is in the build.
 */
@Configuration
public class ParkingLotPermissionConfig {

    @Bean
    @ConditionalOnMissingBean(ParkingLotService.class)
    public ParkingLotService parkingLotPermissionService() {
        return new ParkingLotPermissionService();
    }
}
