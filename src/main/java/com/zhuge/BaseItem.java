/*
 * Maps section entities to two view types: header items report -99 and every other item reports
 * -100.
 */
package com.zhuge;

import com.chad.library.adapter.base.entity.SectionEntity;

public abstract class BaseItem implements SectionEntity {

    /**
     * 根据当前item是否为Header返回对应类型
     */
    @Override
    public int getItemType() {
        if (isHeader()) {
            return -99;
        } else {
            return -100;
        }
    }
}
