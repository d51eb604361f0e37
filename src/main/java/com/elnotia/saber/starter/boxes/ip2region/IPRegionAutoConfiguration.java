/*
 * Binds the spring.boxes.ip2region properties and exposes an IPRegionTemplate built from them, but
 * only when enabled is set to true.
 */
package com.elnotia.saber.starter.boxes.ip2region;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties(IPRegionProperties.class)
public class IPRegionAutoConfiguration {

    @Autowired
    private IPRegionProperties ipRegionProperties;


    /**
     * If the enabled property is absent or holds any value other than true, no template bean
     * exists and nothing can inject it.
     */
    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.ip2region", value = "enabled", havingValue = "true")
    public IPRegionTemplate ipRegionTemplate() {
        return new IPRegionTemplate(ipRegionProperties);
    }

}
