/*
 * One entry of a feedCard links list, made of a title, a target link and a picture link.
 */
package com.elnotia.saber.starter.boxes.dingtalk.message;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 钉钉机器人 feedCard 消息中的一条链接.<br/>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FeedCardMessageItem {

    private String title;

    private String messageURL;

    private String picURL;
}
