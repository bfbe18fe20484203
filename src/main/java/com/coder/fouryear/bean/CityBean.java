/*
 * Plain holder for a city's level, code and name with no checks; ProvinceBean groups these under
 * their province.
 */
package com.coder.fouryear.bean;

/**
 * 市，来自assets/province_city.xml的city标签
 */
public class CityBean {
    private int level;
    private String code;
    private String name;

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
}
