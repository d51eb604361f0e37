package com.elnotia.saber.starter.boxes.logging.action;

import com.elnotia.saber.starter.boxes.logging.Action;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 交给 LogActionIFace 存储的日志行为.<br/>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LogAction {

    /**
     * 业务名称.<br/>
     */
    private String busName;

    /**
     * 行为.<br/>
     */
    private Action action;

    /**
     * 方法：类全名.方法名.<br/>
     */
    private String method;

    /**
     * elFetch 解析出的键值对.<br/>
     */
    private Map<String, String> fetch;
}
