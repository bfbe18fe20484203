// Stand-in for the app's own backend (not the real server): fleaMarketWs, the flea-market goods.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Goods have a category in fMGoodsType (1 book, 2 bike, 0 other), one picture key in picUrl and
 * their owner in owenerId (spelled as the app spells it). publishTime is in milliseconds.
 */
public class FleaMarketService implements SoapService {

    // the text fields a publish or an update carries, stored under the same keys
    private static final String[] TEXT_KEYS = {"fMGoodsName", "fMGoodsDesc", "fMGoodsPrice",
            "fMGoodsOriPrice", "picUrl", "school", "campus", "messageTo", "mailTo"};

    @Override
    public String call(String operation, String arg) throws Exception {
        JSONObject in = JSON.parseObject(arg);
        switch (operation) {
            case "getFMGoodsInfo":
                return list(in, false);
            case "selectMyFleaMarket":
                return list(in, true);
            case "getFMGoodsDetailInfo":
                return detail(in);
            case "publishFMGoods":
                return publish(in);
            case "updateMyFleaMarket":
                return update(in);
            case "deleteMyFleaMarket":
                return delete(in);
        }
        throw new Exception("fleaMarketWs has no operation " + operation);
    }

    /** A page of goods, of one category when fMGoodsType is sent, only the user's own when mine. */
    private String list(JSONObject in, boolean mine) {
        synchronized (Posts.LOCK) {
            List<JSONObject> rows = Posts.owned(Posts.goods, "owenerId", in, mine);
            if (in.containsKey("fMGoodsType")) {
                for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
                    if (it.next().getIntValue("fMGoodsType") != in.getIntValue("fMGoodsType")) {
                        it.remove();
                    }
                }
            }
            return Json.ok(rows(Posts.page(rows, in)));
        }
    }

    private String detail(JSONObject in) {
        synchronized (Posts.LOCK) {
            JSONObject goods = Posts.find(Posts.goods, "fMGoodsId", in.getLongValue("fMGoodsId"));
            if (goods == null) {
                return Json.refuse("该商品不存在");
            }
            return Json.ok(row(goods));
        }
    }

    private String publish(JSONObject in) {
        long owner = in.getLongValue("owenerId");
        if (!Posts.userExists(owner)) {
            return Json.refuse("用户不存在");
        }
        synchronized (Posts.LOCK) {
            JSONObject goods = new JSONObject(true);
            goods.put("fMGoodsId", Posts.nextId("goods"));
            goods.put("fMGoodsType", in.getIntValue("fMGoodsType"));
            for (String key : TEXT_KEYS) {
                goods.put(key, Posts.text(in, key));
            }
            goods.put("owenerId", owner);
            goods.put("publishTime", System.currentTimeMillis());
            Posts.goods.add(0, goods);
            return Json.ok(goods.getLongValue("fMGoodsId"));
        }
    }

    /** Changes one's own goods: the fields sent replace the stored ones. */
    private String update(JSONObject in) {
        synchronized (Posts.LOCK) {
            JSONObject goods = Posts.find(Posts.goods, "fMGoodsId", in.getLongValue("fMGoodsId"));
            if (goods == null) {
                return Json.refuse("该商品不存在");
            }
            if (goods.getLongValue("owenerId") != in.getLongValue("owenerId")) {
                return Json.refuse("只能修改自己发布的商品");
            }
            if (in.containsKey("fMGoodsType")) {
                goods.put("fMGoodsType", in.getIntValue("fMGoodsType"));
            }
            for (String key : TEXT_KEYS) {
                if (in.containsKey(key)) {
                    goods.put(key, Posts.text(in, key));
                }
            }
            return Json.ok(goods.getLongValue("fMGoodsId"));
        }
    }

    /**
     * Deletes one's own goods. DeleteMyResponse does not read the reply, so a refusal is a fault.
     */
    private String delete(JSONObject in) throws Exception {
        long userId = in.getLongValue("userId");
        long id = in.getLongValue("fMGoodsId");
        synchronized (Posts.LOCK) {
            if (Posts.deleteOwn(Posts.goods, "fMGoodsId", "owenerId", id, userId,
                    "只能删除自己发布的商品") == null) {
                throw new Exception("该商品不存在");
            }
            return Json.ok(id);
        }
    }

    static JSONArray rows(List<JSONObject> records) {
        JSONArray rows = new JSONArray();
        for (JSONObject record : records) {
            rows.add(row(record));
        }
        return rows;
    }

    /** The stored goods plus the owner's nickname and avatar key. */
    static JSONObject row(JSONObject goods) {
        return Posts.withPublisher(goods, "owenerId");
    }
}
