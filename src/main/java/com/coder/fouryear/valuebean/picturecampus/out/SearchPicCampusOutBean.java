/*
 * Wraps the picture-campus entries found by a search in one serializable list. setList replaces
 * the initial empty list with whatever reference the caller passes.
 */
package com.coder.fouryear.valuebean.picturecampus.out;

import com.coder.fouryear.model.picturecampus.PictureCampusBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：查询照片文化墙的json
 */
public class SearchPicCampusOutBean implements Serializable {

    private static final long serialVersionUID = -1456500301770298661L;

    private List<PictureCampusBean> list = new ArrayList<>();

    public List<PictureCampusBean> getList() {
        return list;
    }

    public void setList(List<PictureCampusBean> list) {
        this.list = list;
    }
}
