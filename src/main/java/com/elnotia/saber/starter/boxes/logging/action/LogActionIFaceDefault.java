/*
 * Fallback LogActionIFace that writes each LogAction as fastjson JSON at debug level.
 */
package com.elnotia.saber.starter.boxes.logging.action;

import com.alibaba.fastjson.JSON;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class LogActionIFaceDefault implements LogActionIFace<LogAction> {

    /**
     * <p>记录日志</p>
     *
     * @param logAction 日志实体
     */
    @Override
    public void logger(LogAction logAction) {
        // The guard skips JSON serialization whenever debug is off.
        if (log.isDebugEnabled()) {
            log.debug("[LogAction]: {}", JSON.toJSONString(logAction));
        }
    }
}
