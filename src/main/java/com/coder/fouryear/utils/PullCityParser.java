/*
 * Turns a UTF-8 XML stream of province elements, each holding city elements, into a list of
 * ProvinceBean objects with their CityBean lists. The pull loop keeps the current province and its
 * city list in fields, so each city event fills whichever province tag was opened last.
 */
package com.coder.fouryear.utils;

import android.util.Xml;

import com.coder.fouryear.bean.CityBean;
import com.coder.fouryear.bean.ProvinceBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PullCityParser {
    private List<ProvinceBean> provinceBeanList;
    private List<CityBean> cityBeanList=null;
    private ProvinceBean provinceBean=null;
    private CityBean cityBean=null;
    /**
     * Returns the list made at START_DOCUMENT; a level attribute that is missing or not a number
     * makes Integer.parseInt throw out of this method.
     */
    public List<ProvinceBean> prase(InputStream is) throws Exception {
        XmlPullParser parser= Xml.newPullParser();
        parser.setInput(is,"UTF-8");
        int eventType=parser.getEventType();
        while (eventType!=XmlPullParser.END_DOCUMENT) {
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    provinceBeanList =new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("province".equals(parser.getName())){
                        cityBeanList=new ArrayList<>();
                        provinceBean=new ProvinceBean();
                        provinceBean.setLevel(Integer.parseInt(parser.getAttributeValue(null,"level")));
                        provinceBean.setCode(parser.getAttributeValue(null,"code"));
                        provinceBean.setName(parser.getAttributeValue(null,"name"));
                        // The city list is attached while still empty; cities added later show up
                        // in this province through the shared list.
                        provinceBean.setBeanList(cityBeanList);
                    }else if ("city".equals(parser.getName())){
                        cityBean=new CityBean();
                        cityBean.setLevel(Integer.parseInt(parser.getAttributeValue(null,"level")));
                        cityBean.setCode(parser.getAttributeValue(null,"code"));
                        cityBean.setName(parser.getAttributeValue(null,"name"));
                        // A city goes into the list of the most recently opened province, so city
                        // tags are expected after a province tag.
                        cityBeanList.add(cityBean);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("province".equals(parser.getName())){
                        // Provinces are added at their end tag, so the result follows the order of
                        // the closing tags in the document.
                        provinceBeanList.add(provinceBean);
                        provinceBean=null;
                    }
                    break;
            }
            eventType=parser.next();
        }
        return provinceBeanList;
    }
}
