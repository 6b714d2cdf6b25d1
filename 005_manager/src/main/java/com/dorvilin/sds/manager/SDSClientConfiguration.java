/*
 * Spring configuration that scans this package and its subpackages for components and turns on
 * @Scheduled method processing. It registers a SpringUtil bean plus a fallback SDSPollingService
 * that other beans can depend on.
 */
package com.dorvilin.sds.manager;

import com.dorvilin.sds.consensus.entity.SocketCall;
import com.dorvilin.sds.manager.event.SDSPollingService;
import com.ysscale.framework.utils.SpringUtil;

import java.util.Date;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

@ComponentScan
@Configuration
@EnableScheduling
public class SDSClientConfiguration {

    @Bean
    public SpringUtil springUtil(){
        return new SpringUtil();
    }

    // SDS 轮询设备处理接口
    @Bean
    @ConditionalOnMissingBean
    public SDSPollingService pollingService(){
        // This default is created only when no other SDSPollingService bean exists. It wraps the
        // call in a PollingEntity stamped with the current time and a null parameter.
        // handlerPooling and addServerSgin do nothing.
        return new SDSPollingService() {
            // 注册SDS信息方
            @Override
            public PollingEntity addPooling(SocketCall socketCall) {
                return new PollingEntity(socketCall, new Date(), null);
            }
            // 处理轮询
            @Override
            public void handlerPooling(PollingEntity polling) {
            }
            // 添加服务标志
            @Override
            public void addServerSgin(String key, long expire) {
            }
            // Because this always returns false, no server sign is ever reported as present under
            // the default service.
            @Override
            public boolean checkServerSgin(String key) {
                return false;
            }
        };
    }

}
