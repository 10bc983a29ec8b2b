/*
 * Boots the training service as a Spring Boot application that scans MyBatis mapper interfaces
 * under the mapper package, registers servlet components, builds Feign clients from the listed
 * packages and registers with service discovery.
 */
package com.teldatro.training;

import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.web.servlet.ServletComponentScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@MapperScan({"com.teldatro.training.mapper"})
@ServletComponentScan
@EnableFeignClients(basePackages = {"com.teldatro.organize.sdk.api",  "com.teldatro.api",  "com.teldatro.privilege.api","com.teldatro.cloud.log.sdk",  "com.teldatro.messagehub.sdk", "com.teldatro.training.feign"})
@EnableDiscoveryClient
public class TeldatroTrainingServerApplication {
    private static final Logger logger = LoggerFactory.getLogger(TeldatroTrainingServerApplication.class);
    public static void main(String[] args) {
        // Starts the Spring context with this class as its primary source, so every scan declared
        // above is rooted at this package.
        SpringApplication.run(TeldatroTrainingServerApplication.class, args);
    }
}
