/*
 * Binds properties under spring.boxes.plumb to one enabled flag.
 */
package com.elnotia.saber.starter.boxes.plumb;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(value = "spring.boxes.plumb")
@Data
public class PlumbProperties {
    /**
     * A primitive boolean, so it stays false when the property is unset.
     */
    private boolean enabled;
}
