/*
 * Groups a list of flea-market goods with a fragment tag and a message string.
 */
package com.coder.fouryear.bean;

import com.coder.fouryear.framework.FleaMarketNormalFragment;
import com.coder.fouryear.valuebean.fleamarket.out.FMGoodsOutBean;

import java.util.List;

public class FMDataBean {
    public List<FMGoodsOutBean> list;
    public FleaMarketNormalFragment.FleaMarketFragmentTag tag;
    public String msg;
}
