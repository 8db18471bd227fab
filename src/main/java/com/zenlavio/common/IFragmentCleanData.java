/*
 * Contract for fragments that can reset the data shown on screen.
 */
package com.zenlavio.common;

public interface IFragmentCleanData {

    /**
     * 清除Fragment的数据，只清除UI上的数据，不清除网络的数据
     */
    void cleanData();
}
