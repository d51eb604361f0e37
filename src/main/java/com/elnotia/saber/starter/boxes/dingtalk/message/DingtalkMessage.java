package com.elnotia.saber.starter.boxes.dingtalk.message;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 钉钉机器人消息，转换为机器人接口的 JSON 报文.<br/>
 */
public interface DingtalkMessage {

    /**
     * 转换为机器人接口的报文.<br/>
     *
     * @return 报文
     */
    Map toMessage();

    /**
     * 组装一个 msgtype 及其内容的报文.<br/>
     *
     * @param msgtype 消息类型
     * @param body    消息内容
     * @return 报文
     */
    static Map<String, Object> message(String msgtype, Object body) {
        Map<String, Object> message = new HashMap<>();
        message.put("msgtype", msgtype);
        message.put(msgtype, body);
        return message;
    }

    /**
     * 组装 at 部分.<br/>
     *
     * @param atMobiles 被@人的手机号
     * @param isAtAll   是否@所有人
     * @return at 报文
     */
    static Map<String, Object> at(String[] atMobiles, boolean isAtAll) {
        Map<String, Object> at = new HashMap<>();
        if (atMobiles != null) {
            at.put("atMobiles", atMobiles);
        }
        at.put("isAtAll", isAtAll);
        return at;
    }
}
