/*
 * Region data for one IP address: country, region, province, city and ISP, with a city id and a
 * data pointer.
 */
package com.elnotia.saber.starter.boxes.ip2region;

import lombok.Data;

/**
 * @Description ip 所在的区域信息，未知的字段为 null.<br/>
 */
@Data
public class IPRegion {

    private Integer cityId;

    private int dataPtr;

    private String country;

    private String region;

    private String province;

    private String city;

    private String isp;
}
