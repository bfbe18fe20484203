/*
 * Holds the province, city and area dictionary entries from a query in one list, which starts
 * empty so the getter returns an empty list rather than null until setList runs.
 */
package com.coder.fouryear.valuebean.account.out;

import com.coder.fouryear.model.common.ProvinceCityAreaDict;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查询出的省份城市的json
 */
public class GetAllProCityOutBean {

    private List<ProvinceCityAreaDict> list = new ArrayList<>();

    public List<ProvinceCityAreaDict> getList() {
        return list;
    }

    public void setList(List<ProvinceCityAreaDict> list) {
        this.list = list;
    }
}
