/*
 * Wraps the campus-known entries found by a search in one serializable list. setList replaces the
 * initial empty list with whatever reference the caller passes.
 */
package com.coder.fouryear.valuebean.campusknown.out;

import com.coder.fouryear.model.campusknown.CampusKnownBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查询校园趣闻的json
 */
public class SearchCampusKnownOutBean implements Serializable{

    private static final long serialVersionUID = 2825480065230435980L;

    private List<CampusKnownBean> list = new ArrayList<>();

    public List<CampusKnownBean> getList() {
        return list;
    }

    public void setList(List<CampusKnownBean> list) {
        this.list = list;
    }
}
