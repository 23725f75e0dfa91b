/*
 * Starts the email service as a Spring Boot application that registers with Eureka, can call other
 * services through Feign clients and runs scheduled jobs. It picks up MyBatis mappers from
 * com.crm.email.dao.mapper and entities from the shared core table package.
 */
package com.crm.email;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableEurekaClient
@EnableFeignClients
@EnableScheduling
@MapperScan("com.crm.email.dao.mapper")
@EntityScan("com.crm.rely.backend.core.pojo.table")
public class EmailApplication {

	public static void main(String[] args) {
		SpringApplication.run(EmailApplication.class, args);
	}

}
