/*
 * Lists flea-market goods of one kind, chosen by tag, page by page, with pull-to-refresh,
 * load-more, keyword search, and edit or delete for the user's own items. Page requests are only
 * fired from here; their results come back as EventBus events, which the fragment receives between
 * onStart and onStop and keeps only when the event's tag matches its own. currentPage counts the
 * pages already shown: 0 means the next successful result replaces the list and builds a new
 * MarkAdapter, and any other value means the result is appended. Row thumbnails are resolved by
 * OSSUtils, handed back through mhandler as a path, and drawn by refershPic into the row image
 * views whose tag matches.
 */
package com.coder.fouryear.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.bumptech.glide.Glide;
import com.lanrivik.commons.lang.StringUtils;
import com.coder.fouryear.R;
import com.coder.fouryear.activity.FoodDetailActivity;
import com.coder.fouryear.activity.PersonalInfoTumbActivity;
import com.coder.fouryear.bean.DeleteType;
import com.coder.fouryear.bean.FMDataBean;
import com.coder.fouryear.bean.SearchType;
import com.coder.fouryear.net.request.DeleteMyRequest;
import com.coder.fouryear.net.request.FleaMarketNormalRequest;
import com.coder.fouryear.net.request.SearchRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.valuebean.fleamarket.out.FMGoodsOutBean;
import com.coder.fouryear.view.ReflashLayout;
import com.github.ybq.android.spinkit.style.FoldingCube;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class FleaMarketNormalFragment extends Fragment {

    Context context;
    RelativeLayout progressBarrl, reloadrl;
    ProgressBar progressBar;
    ListView listView;
    /**
     * Whether the rows belong to the current user. When false, each row hides its modify panel and
     * both Mine handlers drop every event. It is sent with Mine requests and kept across
     * recreation.
     */
    public boolean isMine = true;
    /**
     * Number of pages shown so far, not the page to request. Load-more asks for currentPage + 1,
     * and only a non-empty result raises it. Example: the first load asks for page 1 with
     * currentPage 0, a non-empty result makes it 1, and the next load-more asks for page 2.
     */
    int currentPage = 0;
    public enum FleaMarketFragmentTag{
        Mine,
        Others,
        Book,
        Bike
    }
    /**
     * Picks the goods type code in loadData and is compared with each event's tag. It must be set
     * before the view is created, since switching on a null enum throws NullPointerException.
     */
    public FleaMarketFragmentTag tag;
    /**
     * Holds the very list carried by the first-page event, not a copy, and is null until a first
     * page succeeds. MarkAdapter reads it live.
     */
    List<FMGoodsOutBean> dataList;
    MarkAdapter adapter;
    ReflashLayout reflesh;
    /**
     * Search text from doSearch. When it is empty or null, the plain category request is used;
     * otherwise load-more, refresh and reload all go through getSearchData.
     */
    private String keyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A page that the fragment manager made anew (the screen was turned) gets back the kind
        // that its maker set.
        if (savedInstanceState != null) {
            tag = (FleaMarketFragmentTag) savedInstanceState.getSerializable("tag");
            isMine = savedInstanceState.getBoolean("isMine");
        }
        context = getActivity();
        View view = inflater.inflate(R.layout.release_listview,null);
        progressBarrl = (RelativeLayout)view.findViewById(R.id.loading_rl);
        reloadrl = (RelativeLayout)view.findViewById(R.id.reload_rl);
        progressBar = (ProgressBar)view.findViewById(R.id.spin_kit);
        listView = (ListView)view.findViewById(R.id.lv_release);
        reflesh = (ReflashLayout)view.findViewById(R.id.refleshLayout);
        reflesh.setOnLoadListener(new ReflashLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the page after the ones already shown, using the search or
                // the plain request depending on keyword.
                if(StringUtils.isEmpty(keyword))
                    loadData(currentPage + 1);
                else
                    getSearchData(keyword, currentPage + 1);
            }
        });

        reflesh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(StringUtils.isEmpty(keyword))
                    loadData(1);
                else
                    getSearchData(keyword, 1);
                // A currentPage of 0 makes the next success handler replace the list instead of
                // appending to it.
                currentPage = 0;
            }
        });
        FoldingCube foldingCube = new FoldingCube();
        foldingCube.setColor(Color.parseColor("#20D495"));
        progressBar.setIndeterminateDrawable(foldingCube);
        // The first page is requested as soon as the view exists; the progress panel stays up
        // until a success or failure event hides it.
        loadData(1);
        currentPage = 0;
        // Each success handler that gets a non-empty page replaces this listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (tag){
                    case Book:
                        if(adapter == null){

                        }
                        break;
                }

            }
        });

        // The reload panel appears only after a failed load; tapping it starts again from page 1.
        reloadrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtils.isEmpty(keyword))
                    loadData(1);
                else
                    getSearchData(keyword, 1);
                currentPage = 0;
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreateView, so a recreated fragment asks for the same kind of goods.
        outState.putSerializable("tag", tag);
        outState.putBoolean("isMine", isMine);
    }

    /**
     * Starting or clearing a search resets paging. An empty text returns to the plain list for the
     * fragment's tag.
     */
    public void doSearch(String text){
        currentPage = 0;
        keyword = text;
        if(StringUtils.isNotEmpty(text)){
            getSearchData(text, 1);
        }else{
            loadData(1);
        }

    }

    public String getSearchText(){
        return keyword;
    }

    /**
     * Sends the keyword with the tag and the flea-market search type. Unlike loadData, it neither
     * shows the progress panel nor hides the reload panel.
     */
    private void getSearchData(String text, int pageNum){
        SearchRequest request = new SearchRequest();
        request.setTag(tag);
        request.setSearchType(SearchType.FLEAMARKET);
        request.setKeyword(text);
        request.setCurrentPage(pageNum);
        request.runRequest();
    }

    /**
     * The parameter shadows the field of the same name; the page count itself changes only in the
     * success handlers. Each tag maps to a fixed goods type code, and only the Mine request
     * carries isMine.
     */
    private void loadData(int currentPage){
        setProgressBarrlVisibility(true);
        setReloadVisibility(false);
        switch (tag){
            case Book:
                new FleaMarketNormalRequest().setFmGoodsType(1).setTag(tag).setPageNum(currentPage).runRequest();
                break;
            case Bike:
                new FleaMarketNormalRequest().setFmGoodsType(2).setTag(tag).setPageNum(currentPage).runRequest();
                break;
            case Others:
                new FleaMarketNormalRequest().setFmGoodsType(0).setTag(tag).setPageNum(currentPage).runRequest();
                break;
            case Mine:
                new FleaMarketNormalRequest().setFmGoodsType(-1).setTag(tag).setPageNum(currentPage).setMine(isMine).runRequest();
                break;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the panel's space in the layout.
     */
    private void setProgressBarrlVisibility(boolean isVisibility){
        if(isVisibility){
            progressBarrl.setVisibility(View.VISIBLE);
        }else{
            progressBarrl.setVisibility(View.INVISIBLE);
        }
    }

    private void setReloadVisibility(boolean isVisibility){
        if(isVisibility){
            reloadrl.setVisibility(View.VISIBLE);
        }else{
            reloadrl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gains each row image view the first time it is bound and is never cleared in this class.
     */
    private List<ImageView> allImgViews = new ArrayList<>();

    /**
     * Matches by the last path segment: the text after the final '/' in the URL is compared with
     * the picture key stored as a tag on each row image. Example: a URL ending in a/b/c.jpg gives
     * c.jpg, and every image whose tag equals c.jpg loads that URL. Errors from Glide are printed,
     * not thrown.
     */
    public void refershPic(String imageUrl) {
        String[] segments = imageUrl.split("/");
        for (int i = 0; i < allImgViews.size(); i++) {
            if (segments[segments.length - 1].equals(allImgViews.get(i).getTag(R.id.mark_list_goodsImg))) {
                try {
                    Glide.with(getActivity()).load(imageUrl).into(allImgViews.get(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only while it is registered, so a result posted after onStop
        // is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "FleaMarketNormal_LoadSuccess")
    public void onLoadDataSuccess(FMDataBean data){
        // Events carry the tag of the fragment that asked, so results meant for a fragment of
        // another kind are ignored.
        if(data.tag == tag){
            if(currentPage == 0) {
                // The old list is emptied before the first-page list replaces it, and a new
                // adapter is attached for the new list.
                if (dataList != null) {
                    dataList.clear();
                }
                dataList = data.list;
                adapter = new MarkAdapter();
                listView.setAdapter(adapter);
            }else{
                // Appending relies on an earlier first page having set dataList.
                dataList.addAll(data.list);
            }
            // An empty page leaves currentPage unchanged, so the next load-more asks for the same
            // page again.
            if(data.list.size() != 0){
                currentPage++;
                setProgressBarrlVisibility(false);
                adapter.notifyDataSetChanged();
                reflesh.setRefreshing(false);
                reflesh.setLoading(false);
                // A tap opens FoodDetailActivity with the tapped goods id as foodId.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Intent intent = new Intent(getActivity(), FoodDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("foodId", dataList.get(i).getfMGoodsId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }else{
                setProgressBarrlVisibility(false);
                reflesh.setRefreshing(false);
                reflesh.setLoading(false);
            }
        }
    }

    @Subscriber(tag = "FleaMarketNormal_LoadFailed")
    public void onLoadDataFailed(FMDataBean dataBean){
        // Shows the server message and the reload panel; the rows already shown stay as they are.
        if(dataBean.tag == tag){
            reflesh.setRefreshing(false);
            reflesh.setLoading(false);
            Toast.makeText(context, dataBean.msg, Toast.LENGTH_SHORT).show();
            setReloadVisibility(true);
            setProgressBarrlVisibility(false);
        }
    }

    //我的数据加载
    @Subscriber(tag = "MineFleaMarketNormal_LoadSuccess")
    public void onMineLoadDataSuccess(FMDataBean data){
        // Besides a matching tag, the event needs isMine, so it is dropped whenever isMine is
        // false.
        if(isMine && data.tag == tag){
            reflesh.setRefreshing(false);
            reflesh.setLoading(false);
            // Unlike onLoadDataSuccess, the old list is replaced without being emptied first.
            if(currentPage == 0) {
                dataList = data.list;
                adapter = new MarkAdapter();
                listView.setAdapter(adapter);
            }else{
                dataList.addAll(data.list);
            }
            if(data.list.size() != 0){
                currentPage++;
                setProgressBarrlVisibility(false);
                adapter.notifyDataSetChanged();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Taps whose position lies beyond the list are skipped.
                        if(i < dataList.size()) {
                            Intent intent = new Intent(getActivity(), FoodDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("foodId", dataList.get(i).getfMGoodsId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }else{
                // The indicators were already stopped above, so an empty page only hides the
                // progress panel.
                setProgressBarrlVisibility(false);
            }
        }
    }

    @Subscriber(tag = "MineFleaMarketNormal_LoadFailed")
    public void onMineLoadDataFailed(FMDataBean dataBean){
        if(isMine && dataBean.tag == tag){
            reflesh.setRefreshing(false);
            reflesh.setLoading(false);
            Toast.makeText(context, dataBean.msg, Toast.LENGTH_SHORT).show();
            setReloadVisibility(true);
            setProgressBarrlVisibility(false);
        }
    }

    @Subscriber(tag = "deleteMyFleaMarket_success")
    public void onDeleteSuccess(long id){
        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        // Removes only the first row with the deleted id. If none matches, for example because the
        // delete button already removed it, only the toast shows.
        for (int i = 0; i < dataList.size(); i++) {
            FMGoodsOutBean bean = dataList.get(i);
            if(bean.getfMGoodsId() == id){
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscriber(tag = "deleteMyFleaMarket_fail")
    public void onDeleteFailed(String msg){
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Subscriber(tag = "PublishFleaMarket_Success")
    public void publishSuccess(String msg){
        // The list is emptied before the new first page is requested. dataList and adapter exist
        // only after a first successful load.
        if (dataList != null) {
            dataList.clear();
        }
        currentPage = 0;
        loadData(1);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "PublishFleaMarket_Fail")
    public void publishFailed(String msg){
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged. Item ids are just positions.
     */
    class MarkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {

            // A row view is built only when none is recycled. Its child views are looked up once
            // and kept in a ViewHolder on the view's tag.
            if (view == null) {
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mark_list_view, null);
                viewHolder.name = (TextView) view.findViewById(R.id.mark_list_nameText);
                viewHolder.data = (TextView) view.findViewById(R.id.mark_list_dataText);
                viewHolder.goodsName = (TextView) view.findViewById(R.id.mark_list_goodsName);
                viewHolder.goodsPrice = (TextView) view.findViewById(R.id.price_now);
                viewHolder.goodsPrice.setTextColor(0xffe51c23);
                viewHolder.goodsAdd = (TextView) view.findViewById(R.id.mark_list_goodsAd);
                viewHolder.goodsCampus = (TextView) view.findViewById(R.id.mark_list_goodsCampus);
                viewHolder.avatar = (CircleImageView)view.findViewById(R.id.flea_market_list_headImg);
                viewHolder.goodsPic = (ImageView) view.findViewById(R.id.mark_list_goodsImg);
                viewHolder.modify = (RelativeLayout)view.findViewById(R.id.modify);
                viewHolder.delete = (TextView)view.findViewById(R.id.delete);
                viewHolder.avatarClick = (LinearLayout)view.findViewById(R.id.avatar_click);
                view.setTag(viewHolder);
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            // isMine is the same for every row, so a recycled view never needs the panel made
            // visible again.
            if(!isMine){
                viewHolder.modify.setVisibility(View.GONE);
            }
            // Listeners are set again on each bind, so they read the row's current position rather
            // than the one the view was first built for.
            viewHolder.modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens FleaMarketPublish in modify mode with this row's goods id.
                    Intent intent = new Intent(getActivity(), FleaMarketPublish.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isModify", true);
                    bundle.putLong("foodId", dataList.get(position).getfMGoodsId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the server delete and removes the picture object under fleaMarket/ at
                    // the same time. The row is then dropped locally at once, without waiting for
                    // either outcome; the picture result only shows a toast.
                    new DeleteMyRequest().setType(DeleteType.MYFLEAMARKET).setfID(dataList.get(position).getfMGoodsId()).runRequest();
                    OSSUtils.getInstance(getContext()).deleteFile("fleaMarket/", dataList.get(position).getPicUrl(), new OSSUtils.OnDeleteSuccess() {
                        @Override
                        public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                            // Not found: the picture is already gone, which counts as deleted.
                            if (result.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT || result.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                                Toast.makeText(getContext(), "图片删除成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "图片删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new OSSUtils.OnDeleteFailed() {
                        @Override
                        public void onFailed(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            Toast.makeText(getContext(), "图片删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    dataList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            viewHolder.name.setText(dataList.get(position).getNickName());
            viewHolder.goodsCampus.setText(dataList.get(position).getCampus());

            // Shows the publish time as month and day; if formatting throws, the date text stays
            // empty.
            Date date = dataList.get(position).getPublishTime();
            String strs = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                strs = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.data.setText(strs);
            viewHolder.goodsName.setText(dataList.get(position).getfMGoodsName());
            viewHolder.goodsPrice.setText(dataList.get(position).getfMGoodsPrice() + "元");
            viewHolder.goodsAdd.setText(dataList.get(position).getSchool());
            // Avatar keys live under headPhoto/ in object storage; OSSUtils turns the key into a
            // URL that Glide loads.
            Glide.with(getContext()).load(OSSUtils.getInstance(getContext()).getUrlByObjectKey("headPhoto/" + dataList.get(position).getAvatar())).into(viewHolder.avatar);
            viewHolder.avatarClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoTumbActivity.class);
                    Bundle bundle = new Bundle();
                    // Tapping the avatar opens the owner's profile, passed as userId.
                    bundle.putLong("userId",dataList.get(position).getOwenerId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // refershPic later matches against this picture key.
            viewHolder.goodsPic.setTag(R.id.mark_list_goodsImg, dataList.get(position).getPicUrl());
            // Every row view stays a target for asynchronously resolved thumbnails, each once; a
            // recycled one matches by its new tag only.
            if (!allImgViews.contains(viewHolder.goodsPic)) {
                allImgViews.add(viewHolder.goodsPic);
            }
            try {
                // Asks for a 65 by 86 fill-resized version. The resolved URL comes back through
                // mhandler, not as a return value, and any failure here is only printed.
                OSSUtils.getInstance(getContext()).getSmallUrlByObjectKey(mhandler, "fleaMarket/" + dataList.get(position).getPicUrl(), "image/resize,m_fill,w_65,h_86");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHolder {
            public TextView name, data, goodsName, goodsOldPrice, delete, goodsPrice, goodsAdd, goodsCampus;
            public ImageView goodsPic;
            public RelativeLayout modify;
            public CircleImageView avatar;
            public LinearLayout avatarClick;
        }
    }

    /**
     * Reads the resolved thumbnail URL under the key path and posts the redraw to its own queue.
     * refershPic then runs on the thread whose looper this handler was created with, after the
     * current message is handled.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            final String path = data.getString("path");
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    refershPic(path);
                }
            });
        }
    };
}
