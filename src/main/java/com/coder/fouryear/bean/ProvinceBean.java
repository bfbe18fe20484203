/*
 * Plain holder for one province's level, code and name, together with the list of its cities.
 */
package com.coder.fouryear.bean;

import java.util.List;

/**
 * 省，来自assets/province_city.xml的province标签，beanList是它下面的市
 */
public class ProvinceBean {
    private int level;
    private String code;
    private String name;
    /**
     * This list is null until setBeanList is called, and the getter returns the same list, so
     * changes made through it change the bean.
     */
    private List<CityBean> beanList;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getBeanList() {
        return beanList;
    }

    public void setBeanList(List<CityBean> beanList) {
        this.beanList = beanList;
    }
}
