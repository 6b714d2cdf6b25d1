/*
 * Spring configuration that scans this package and its subpackages for components, turns on
 * scheduled tasks, and registers a SpringUtil bean and a default polling service bean.
 */
package com.dorvilin.sds;

import com.dorvilin.sds.event.SDSPollingService;
import com.ysscale.framework.utils.SpringUtil;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@ComponentScan
@EnableScheduling
public class SDSManageConfiguration {

    @Bean
    public SpringUtil springUtil(){
        return new SpringUtil();
    }

    @Bean
    @ConditionalOnMissingBean
    public SDSPollingService pollingService(){
        // This anonymous subclass has an empty body. Because of @ConditionalOnMissingBean, it is
        // created only when the context holds no other SDSPollingService bean, so an application
        // can supply its own.
        return new SDSPollingService(){

        };
    }


}
