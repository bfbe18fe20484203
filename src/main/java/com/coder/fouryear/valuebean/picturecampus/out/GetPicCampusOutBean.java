/*
 * Wraps the fetched picture-campus entries in one serializable list. The list starts as an empty
 * ArrayList, so it reads as empty, not null, before any setList call.
 */
package com.coder.fouryear.valuebean.picturecampus.out;

import com.coder.fouryear.model.picturecampus.PictureCampusBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：获取照片文化墙的json
 */
public class GetPicCampusOutBean implements Serializable {

    private static final long serialVersionUID = -5358550262756741980L;

    private List<PictureCampusBean> list = new ArrayList<>();

    public List<PictureCampusBean> getList() {
        return list;
    }

    public void setList(List<PictureCampusBean> list) {
        this.list = list;
    }
}
