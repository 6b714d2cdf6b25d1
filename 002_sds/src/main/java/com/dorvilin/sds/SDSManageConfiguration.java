package com.dorvilin.sds;

import com.dorvilin.sds.event.SDSPollingService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan
public class SDSManageConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public SDSPollingService pollingService(){
        return new SDSPollingService(){

        };
    }


}
