/*
 * Wraps the fetched lost-and-found goods in one serializable list. The list starts as an empty
 * ArrayList, so it reads as empty, not null, before any setList call.
 */
package com.coder.fouryear.valuebean.lostfound.out;

import com.coder.fouryear.model.lostfound.LostFoundGoods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：获取校园失物招领的json
 */
public class GetLostFoundOutBean implements Serializable {

    private static final long serialVersionUID = -4834880195866755785L;

    private List<LostFoundGoods> list  = new ArrayList<>();

    public List<LostFoundGoods> getList() {
        return list;
    }

    public void setList(List<LostFoundGoods> list) {
        this.list = list;
    }
}
