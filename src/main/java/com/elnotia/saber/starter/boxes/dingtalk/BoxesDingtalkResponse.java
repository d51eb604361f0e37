/*
 * Holds the robot API's answer of errcode and errmsg. ResponseCode.OK's value 0 is the errcode to
 * compare against for success.
 */
package com.elnotia.saber.starter.boxes.dingtalk;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * @Description 钉钉机器人接口的应答.<br/>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class BoxesDingtalkResponse {

    private Integer errcode;

    private String errmsg;

    /**
     * 应答码.<br/>
     */
    @Getter
    @AllArgsConstructor
    public enum ResponseCode {

        OK(0);

        private final Integer value;
    }
}
