/*
 * Lists the three ip2region search modes; IPRegionInvoker maps each constant to the searcher
 * method of matching name.
 */
package com.elnotia.saber.starter.boxes.ip2region;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 *  ip2region 的搜索算法，在反射调用中用于选择对应的搜索方法
 */
@Getter
@AllArgsConstructor
public enum IPRegionSearchType {

    BTREE_ALGORITHM(1),
    BINARY_ALGORITHM(2),
    MEMORY_ALGORITYM(3),
    ;

    int value;

}
