/*
 * Spring configuration that scans this package tree for components and enables the Feign client
 * interfaces.
 */
package com.dorvilin.sds.mq;

import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@ComponentScan
@Configuration
@EnableFeignClients
public class SDSMQConfiguration {

}
