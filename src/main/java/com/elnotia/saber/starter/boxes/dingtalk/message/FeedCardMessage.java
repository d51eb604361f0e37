/*
 * Builds a feedCard payload of the form {msgtype: feedCard, feedCard: {links: [...]}} from the
 * item list.
 */
package com.elnotia.saber.starter.boxes.dingtalk.message;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 钉钉机器人 feedCard 消息.<br/>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FeedCardMessage implements DingtalkMessage {

    private List<FeedCardMessageItem> feedCardItems;

    @Override
    public Map toMessage() {
        // The list goes in as it is; singletonMap accepts a null value, so a null list gives links
        // null.
        return DingtalkMessage.message("feedCard", Collections.singletonMap("links", feedCardItems));
    }
}
