/*
 * Builds a text payload {msgtype: text, text: {content}}, plus a top-level at section that names
 * mobiles or everyone.
 */
package com.elnotia.saber.starter.boxes.dingtalk.message;

import java.util.Collections;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 钉钉机器人文本消息.<br/>
 */
@Data
@NoArgsConstructor
public class TextMessage implements DingtalkMessage {

    private String content;

    private String[] atMobiles;

    private boolean isAtAll;

    /**
     * With neither mention set, the at section becomes {isAtAll: false}.
     */
    public TextMessage(String content) {
        this.content = content;
    }

    /**
     * atMobiles stays null, so the at section carries only isAtAll.
     */
    public TextMessage(String content, boolean isAtAll) {
        this.content = content;
        this.isAtAll = isAtAll;
    }

    /**
     * isAtAll stays false here.
     */
    public TextMessage(String content, String[] atMobiles) {
        this.content = content;
        this.atMobiles = atMobiles;
    }

    @Override
    public Map toMessage() {
        Map<String, Object> message = DingtalkMessage.message("text", Collections.singletonMap("content", content));
        message.put("at", DingtalkMessage.at(atMobiles, isAtAll));
        return message;
    }
}
