/*
 * Wraps the fetched campus-known entries in one serializable list. The list starts as an empty
 * ArrayList, so it reads as empty, not null, before any setList call.
 */
package com.coder.fouryear.valuebean.campusknown.out;

import com.coder.fouryear.model.campusknown.CampusKnownBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：获取校园趣闻的输出数据列表
 */
public class GetCampusKnownOutBean implements Serializable {

    private static final long serialVersionUID = 1858007908025380404L;

    private List<CampusKnownBean> list = new ArrayList<>();

    public List<CampusKnownBean> getList() {
        return list;
    }

    public void setList(List<CampusKnownBean> list) {
        this.list = list;
    }
}
