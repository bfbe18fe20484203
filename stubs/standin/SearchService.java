// Stand-in for the app's own backend (not the real server): searchWs, keyword search over the posts
// of one kind.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * search: arg holds text (the keyword), methodName (which kind: searchFMGoods, searchPicCampus,
 * searchCampusKnown, searchLostFound), currentPageNum and pageSize. The reply's data is a page of
 * the posts of that kind whose text fields contain the keyword, newest first, in the same rows
 * the kind's own list gives.
 */
public class SearchService implements SoapService {

    @Override
    public String call(String operation, String arg) throws Exception {
        if (!"search".equals(operation)) {
            throw new Exception("searchWs has no operation " + operation);
        }
        JSONObject in = JSON.parseObject(arg);
        String keyword = Posts.text(in, "text");
        String methodName = Posts.text(in, "methodName");
        synchronized (Posts.LOCK) {
            JSONArray out;
            switch (methodName) {
                case "searchFMGoods":
                    out = FleaMarketService.rows(Posts.page(
                            Posts.matching(Posts.goods, keyword, "fMGoodsName", "fMGoodsDesc"), in));
                    break;
                case "searchPicCampus":
                    out = PictureCampusService.rows(Posts.page(
                            Posts.matching(Posts.picCampus, keyword, "pictureCampusText"), in));
                    break;
                case "searchCampusKnown":
                    out = CampusKnownService.rows(Posts.page(
                            Posts.matching(Posts.campusKnown, keyword, "campusKnownText"), in));
                    break;
                case "searchLostFound":
                    out = LostFoundService.rows(Posts.page(
                            Posts.matching(Posts.lostFound, keyword, "goodsName", "lostFoundDesc"), in));
                    break;
                default:
                    return Json.refuse("未知的搜索类型");
            }
            return Json.ok(out);
        }
    }
}
