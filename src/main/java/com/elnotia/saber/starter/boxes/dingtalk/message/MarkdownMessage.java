/*
 * Builds a markdown payload from a title and text, plus a top-level at section that names mobiles
 * or everyone. Each constructor sets either the mobiles or the all flag beside the title and text.
 */
package com.elnotia.saber.starter.boxes.dingtalk.message;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 钉钉机器人 markdown 消息.<br/>
 */
@Data
@NoArgsConstructor
public class MarkdownMessage implements DingtalkMessage {

    private String title;

    private String text;

    private String[] atMobiles;

    private boolean isAtAll;

    public MarkdownMessage(String title, String text) {
        this.title = title;
        this.text = text;
    }

    /**
     * isAtAll stays false here.
     */
    public MarkdownMessage(String title, String text, String[] atMobiles) {
        this(title, text);
        this.atMobiles = atMobiles;
    }

    /**
     * atMobiles stays null here, so at() leaves that key out and the at section holds only
     * isAtAll.
     */
    public MarkdownMessage(String title, String text, boolean isAtAll) {
        this(title, text);
        this.isAtAll = isAtAll;
    }

    @Override
    public Map toMessage() {
        Map<String, Object> markdown = new HashMap<>();
        markdown.put("title", title);
        markdown.put("text", text);
        Map<String, Object> message = DingtalkMessage.message("markdown", markdown);
        // The at section sits beside msgtype at the top level, not inside markdown.
        message.put("at", DingtalkMessage.at(atMobiles, isAtAll));
        return message;
    }
}
