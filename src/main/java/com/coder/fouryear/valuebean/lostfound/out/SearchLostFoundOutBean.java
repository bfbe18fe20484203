/*
 * Holds the lost-and-found goods found by a search in one list that starts empty. This class does
 * not implement Serializable.
 */
package com.coder.fouryear.valuebean.lostfound.out;

import com.coder.fouryear.model.lostfound.LostFoundGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查询校园失物招领的Json
 */
public class SearchLostFoundOutBean {

    private List<LostFoundGoods> list = new ArrayList<>();

    public List<LostFoundGoods> getList() {
        return list;
    }

    public void setList(List<LostFoundGoods> list) {
        this.list = list;
    }
}
