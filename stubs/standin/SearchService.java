// Stand-in for the app's own backend (not the real server): searchWs, keyword search over the posts
// of one kind.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * search: arg holds text (the keyword), methodName (which kind: searchFMGoods, searchPicCampus,
 * searchCampusKnown, searchLostFound), currentPageNum and pageSize. The reply's data is a page of
 * the posts of that kind whose text fields contain the keyword, newest first, in the same rows
 * the kind's own list gives.
 */
public class SearchService implements SoapService {

    public SearchService() {
    }

    @Override
    public String call(String operation, String arg) throws Exception {
        if (!"search".equals(operation)) {
            throw new Exception("searchWs has no operation " + operation);
        }
        JSONObject in = JSON.parseObject(arg);
        String keyword = Posts.text(in, "text");
        String methodName = Posts.text(in, "methodName");
        synchronized (Posts.LOCK) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray out;
            switch (methodName) {
                case "searchFMGoods":
                    for (JSONObject goods : Posts.goods) {
                        if (Posts.contains(goods, keyword, "fMGoodsName", "fMGoodsDesc")) {
                            rows.add(goods);
                        }
                    }
                    out = FleaMarketService.rows(Posts.page(rows, in));
                    break;
                case "searchPicCampus":
                    for (JSONObject post : Posts.picCampus) {
                        if (Posts.contains(post, keyword, "pictureCampusText")) {
                            rows.add(post);
                        }
                    }
                    out = PictureCampusService.rows(Posts.page(rows, in));
                    break;
                case "searchCampusKnown":
                    for (JSONObject question : Posts.campusKnown) {
                        if (Posts.contains(question, keyword, "campusKnownText")) {
                            rows.add(question);
                        }
                    }
                    out = CampusKnownService.rows(Posts.page(rows, in));
                    break;
                case "searchLostFound":
                    for (JSONObject post : Posts.lostFound) {
                        if (Posts.contains(post, keyword, "goodsName", "lostFoundDesc")) {
                            rows.add(post);
                        }
                    }
                    out = LostFoundService.rows(Posts.page(rows, in));
                    break;
                default:
                    return Json.refuse("未知的搜索类型");
            }
            return Json.ok(out);
        }
    }
}
