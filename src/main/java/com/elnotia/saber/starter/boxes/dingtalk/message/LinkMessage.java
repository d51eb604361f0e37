/*
 * Builds a link payload {msgtype: link, link: {title, text, messageUrl, picUrl}}, with all four
 * keys present even when their values are null.
 */
package com.elnotia.saber.starter.boxes.dingtalk.message;

import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 钉钉机器人链接消息.<br/>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LinkMessage implements DingtalkMessage {

    private String title;

    private String text;

    private String messageUrl;

    private String picUrl;

    /**
     * Delegates with a null picUrl, which still appears in the body as a null value.
     */
    public LinkMessage(String title, String text, String messageUrl) {
        this(title, text, messageUrl, null);
    }

    @Override
    public Map toMessage() {
        Map<String, Object> link = new HashMap<>();
        link.put("title", title);
        link.put("text", text);
        link.put("messageUrl", messageUrl);
        link.put("picUrl", picUrl);
        return DingtalkMessage.message("link", link);
    }
}
