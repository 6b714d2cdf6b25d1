package stubs.redis;

import com.ysscale.redis.pipeliend.service.HashRedisPipelinedService;
import com.ysscale.redis.pipeliend.service.StringRedisPipelinedService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.data.redis.RedisAutoConfiguration;
import org.springframework.cloud.client.serviceregistry.Registration;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * Auto-configuration of the stand-ins: the maker's Redis services over the application's Redis connection
 * (spring.redis.*), and a Registration whose host is the setting stubs.registration.host.
 */
@AutoConfiguration(after = RedisAutoConfiguration.class)
public class StubsRedisAutoConfiguration {

    /**
     * Keys as strings, values as JSON carrying their class name, so that they read back as the classes stored.
     */
    private static RedisTemplate<String, Object> template(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        template.setKeySerializer(StringRedisSerializer.UTF_8);
        template.setHashKeySerializer(StringRedisSerializer.UTF_8);
        template.setValueSerializer(new GenericJackson2JsonRedisSerializer());
        template.setHashValueSerializer(new GenericJackson2JsonRedisSerializer());
        template.afterPropertiesSet();
        return template;
    }

    @Bean
    @ConditionalOnMissingBean
    public StringRedisPipelinedService stringRedisPipelinedService(RedisConnectionFactory factory) {
        return new StringRedisPipelinedService(template(factory));
    }

    @Bean
    @ConditionalOnMissingBean
    public HashRedisPipelinedService hashRedisPipelinedService(RedisConnectionFactory factory) {
        return new HashRedisPipelinedService(template(factory));
    }

    @Bean
    @ConditionalOnMissingBean(Registration.class)
    public StubRegistration registration(@Value("${spring.application.name:application}") String serviceId,
                                         @Value("${stubs.registration.host}") String host) {
        return new StubRegistration(serviceId, host);
    }
}
