/*
 * Shows lost-and-found posts in a pull-to-refresh list with load-more paging, and lets the user
 * search, publish, delete their own posts, text a poster or open a poster's profile. Loads are
 * started through LostRequest or SearchRequest, and results come back as tagged event-bus calls to
 * the @Subscriber methods, which replace or extend dataList depending on currentPage. currentPage
 * is shared by all of these: 0 means the next successful load replaces the list, and each
 * non-empty page raises it by one. Thumbnails load in two steps: getView tags each ImageView with
 * its picture name and asks OSSUtils for a resized URL, passing mhandler, whose messages call
 * refershPic to find the matching views and load them with Glide.
 */
package com.coder.fouryear.framework;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.bumptech.glide.Glide;
import com.lanrivik.commons.lang.StringUtils;
import com.coder.fouryear.R;
import com.coder.fouryear.activity.LostPublishActivity;
import com.coder.fouryear.activity.PersonalInfoTumbActivity;
import com.coder.fouryear.bean.DeleteType;
import com.coder.fouryear.bean.LostBean;
import com.coder.fouryear.bean.SearchType;
import com.coder.fouryear.net.request.DeleteMyRequest;
import com.coder.fouryear.net.request.LostRequest;
import com.coder.fouryear.net.request.SearchRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.PicPreviewDialog;
import com.coder.fouryear.view.ReflashLayout;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class LostFoundFragment extends BaseFragment {
    private static final String TAG = "==FRAGMENT_FLAG_LOSTFOUND==";
    /**
     * Chooses between the user's own posts and all posts: it is passed to LostRequest, gates the
     * MineLost handlers and, when false, hides each row's delete button.
     */
    public boolean isMine = true;
    LostAdapter adapter;
    List<LostBean> dataList;
    ListView lostListView;
    ReflashLayout reflashLayout;
    /**
     * 当前数据加载位置
     */
    int currentPage = 0;
    /**
     * Null or empty means the plain listing; any other value makes refresh and load-more run the
     * search instead.
     */
    private String keyword;
    /**
     * Holds the image-view list of each bound row view, once. refershPic looks for a thumbnail's
     * views in these.
     */
    private List<List<ImageView>> allImgViews = new ArrayList<>();
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the fragment. Each message's data must carry a "path" string, which is handed to
     * refershPic in a posted Runnable, so the lookup runs after the current message finishes, on
     * that same thread.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no "path" in the bundle, path is null and refershPic throws a
            // NullPointerException at split.
            final String path = msg.getData().getString("path");
            mhandler.post(new Runnable() {

                @Override
                public void run() {
                    refershPic(path);
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // container here.
        View view = inflater.inflate(R.layout.release_listview, null);
        lostListView = (ListView) view.findViewById(R.id.lv_release);
        lostListView.setDivider(new ColorDrawable(0xfff0f0f2));
        reflashLayout = (ReflashLayout) view.findViewById(R.id.refleshLayout);
        reflashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (StringUtils.isEmpty(keyword)) {
                    getData(1);
                } else {
                    getSearchData(keyword, 1);
                }
                // Reset so the next successful result is treated as a first page and replaces the
                // list instead of being appended.
                currentPage = 0;
            }
        });
        reflashLayout.setOnLoadListener(new ReflashLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (StringUtils.isEmpty(keyword)) {
                    // Asks for the page after the last non-empty one: after two non-empty pages
                    // currentPage is 2, so page 3 is requested; an empty page leaves currentPage
                    // unchanged, so the next load asks for the same page again.
                    getData(currentPage + 1);
                } else {
                    getSearchData(keyword, currentPage + 1);
                }
            }
        });
        // Created before the first request, so onPublishSuccess and onDeleteSuccess have a list to
        // work on even if no load has succeeded yet.
        dataList = new ArrayList<>();
        // currentPage is still 0 here, so the result of this first load replaces the list.
        getData(1);
        return view;
    }

    @Override
    public void doRightTitleClick() {
        Intent intent = new Intent(getContext(), LostPublishActivity.class);
        startActivity(intent);
    }

    @Override
    public void doSearch(String keyword) {
        // Reset before the request so the result replaces the list; the keyword is kept so later
        // refreshes and load-mores stay in the same mode, and an empty keyword returns to the
        // plain listing.
        currentPage = 0;
        this.keyword = keyword;
        if (StringUtils.isNotEmpty(keyword)) {
            getSearchData(keyword, 1);
        } else {
            getData(1);
        }
    }

    @Override
    public String getSearchText() {
        // Null until doSearch has been called.
        return keyword;
    }

    private void getSearchData(String keyword, int page) {
        // Scoped to SearchType.LOSTFOUND; nothing comes back from this method, the list changes
        // only when a result event reaches a handler.
        final SearchRequest request = new SearchRequest();
        request.setSearchType(SearchType.LOSTFOUND);
        request.setKeyword(keyword);
        request.setCurrentPage(page);
        request.runRequest();
    }

    private void getData(int page) {
        // Callers pass 1 for a fresh start or currentPage + 1 for the next page.
        new LostRequest()
                .setMine(isMine)
                .setCurrentPage(page)
                .runRequest();
    }

    public void refershPic(String path) {
        // Only the last segment is compared: a path ending in "/lostFound/a.jpg" gives "a.jpg",
        // which matches every image view whose R.id.imageView1 tag is "a.jpg", so one path can
        // fill views in several rows.
        String[] segments = path.split("/");
        for (int i = 0; i < allImgViews.size(); i++) {
            for (int j = 0; j < allImgViews.get(i).size(); j++) {
                if (segments[segments.length - 1].equals(allImgViews.get(i).get(j).getTag(R.id.imageView1))) {
                    // Exceptions from Glide are caught and printed so one failing view does not
                    // stop the loop.
                    try {
                        Glide.with(getActivity())
                                .load(path)
                                .into(allImgViews.get(i).get(j));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //-----------------------------投递响应------------------------------------

    @Subscriber(tag = "Lost_LoadSuccess")
    public void onLoadSuccess(List<LostBean> data) {
        // Both spinners are stopped because either pull-to-refresh or load-more may have started
        // the request.
        reflashLayout.setRefreshing(false);
        reflashLayout.setLoading(false);
        // First page: the old list is cleared and the event's list becomes dataList; a new adapter
        // is attached, which also drops the rows the list view showed. Later pages are appended.
        if (currentPage == 0) {
            if (dataList != null) {
                dataList.clear();
            }
            dataList = data;
            adapter = new LostAdapter();
            lostListView.setAdapter(adapter);
        } else {
            dataList.addAll(data);
        }
        // The counter advances only for a non-empty page; an empty first page needs no notify
        // because the new adapter already shows no rows.
        if (data.size() != 0) {
            currentPage++;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "Lost_LoadFailed")
    public void onLoadFailed(String message) {
        reflashLayout.setRefreshing(false);
        reflashLayout.setLoading(false);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Subscriber(tag = "MineLost_LoadSuccess")
    public void onMineLoadSuccess(List<LostBean> data) {
        // Ignored unless isMine; unlike onLoadSuccess, a first page replaces dataList without
        // clearing the old list.
        if (isMine) {
            reflashLayout.setRefreshing(false);
            reflashLayout.setLoading(false);
            if (currentPage == 0) {
                dataList = data;
                adapter = new LostAdapter();
                lostListView.setAdapter(adapter);
            } else {
                dataList.addAll(data);
            }
            if (data.size() != 0) {
                currentPage++;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscriber(tag = "MineLost_LoadFailed")
    public void onMineLoadFailed(String message) {
        if (isMine) {
            reflashLayout.setRefreshing(false);
            reflashLayout.setLoading(false);
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    //删除事件
    @Subscriber(tag = "deleteMyLostFound_success")
    public void onDeleteSuccess(long id) {

        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        // Removes only the first bean whose lostId matches and stops; if none matches, the list
        // and adapter are left unchanged, though the toast still shows.
        for (int i = 0; i < dataList.size(); i++) {
            LostBean bean = dataList.get(i);
            if (bean.lostId == id) {
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscriber(tag = "deleteMyLostFound_fail")
    public void onDeleteFailed(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Subscriber(tag = "UpLoadLostFoundSuccess")
    public void onPublishSuccess(String message) {
        // Empties the list and asks for page 1, whose response then starts the paging again. The
        // adapter exists only after a first successful load.
        dataList.clear();
        currentPage = 0;
        getData(1);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "UpLoadLostFoundCampusFailed")
    public void onPublishFailed(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    //    ============================================================================================================
    class LostAdapter extends BaseAdapter {
        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            // Reads the fragment's dataList field on every call, so a later reassignment of that
            // field is seen without a new adapter.
            return dataList.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids shift whenever a row before it is removed.
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters using
         * {@link ViewGroup#generateLayoutParams}
         * or {@link android.view.ViewGroup#generateDefaultLayoutParams}, depending on whether this
         * ViewGroup can accept the layout parameters you have provided.
         *
         * @param position    The position of the item within the adapter's data set whose view we want.
         * @param convertView The old view to reuse, if possible. Note: You should check
         *                    that this view is non-null and of an appropriate type before using. If it is not possible to convert
         *                    this view to display the correct data, this method can create a new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This fresh holder is filled only when a view is inflated; otherwise it is replaced
            // by the recycled view's tag below, and a view without a tag is inflated anew.
            ViewHolder holder = new ViewHolder();
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lost_found_list_view, null);
                holder.head = (CircleImageView) convertView.findViewById(R.id.lost_found_list_headImg);
                holder.nickName = (TextView) convertView.findViewById(R.id.mark_list_nameText);
                holder.data = (TextView) convertView.findViewById(R.id.mark_list_dataText);
                holder.school = (TextView) convertView.findViewById(R.id.school_ad);
                holder.title = (TextView) convertView.findViewById(R.id.lost_title);
                holder.content = (TextView) convertView.findViewById(R.id.lost_info);
                holder.phone = (TextView) convertView.findViewById(R.id.message_info);
                holder.email = (TextView) convertView.findViewById(R.id.e_mail_info);
                holder.lostType = (TextView) convertView.findViewById(R.id.lostType);
                holder.delete = (TextView) convertView.findViewById(R.id.delete);
                holder.sendSMS = (Button) convertView.findViewById(R.id.lost_send_sms);
                holder.imgViews = new ArrayList<>();
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView1));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView2));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView3));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView4));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView5));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView6));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView7));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView8));
                holder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView9));
                // This untagged slot holds the holder; the picture names use the separate
                // R.id.imageView1 key on each image view.
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();
            // Only hidden here; this method never shows the delete button again.
            if (!isMine) {
                holder.delete.setVisibility(View.GONE);
            }
            // The listener captures position at bind time. A click sends the server delete by
            // lostId, deletes each of the post's pictures under "lostFound/" with a toast per
            // picture, then removes the row locally without waiting for any result.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeleteMyRequest()
                            .setType(DeleteType.MYLOSTFOUND)
                            .setfID(dataList.get(position).lostId)
                            .runRequest();

                    for (int i = 0; i < dataList.get(position).picPaths.length; i++) {
                        OSSUtils.getInstance(getContext()).deleteFile("lostFound/", dataList.get(position).picPaths[i],
                                new OSSUtils.OnDeleteSuccess() {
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
                    }

                    // The row goes away at once; onDeleteSuccess later looks the bean up by id
                    // rather than by position.
                    dataList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            holder.nickName.setText(dataList.get(position).nickName);
            //取出时间
            Date date = new Date(dataList.get(position).publishTime);
            String strs = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                strs = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.data.setText(strs);
            holder.school.setText(dataList.get(position).school);
            holder.title.setText(dataList.get(position).title);
            holder.content.setText(dataList.get(position).content);
            holder.phone.setText(dataList.get(position).phone);
            holder.email.setText(dataList.get(position).mail);
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoTumbActivity.class);
                    Bundle bundle = new Bundle();
                    // The profile screen receives the poster's id under the "userId" key.
                    bundle.putLong("userId", dataList.get(position).publisherId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.sendSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the messaging app addressed to the post's phone number through an
                    // smsto URI, with the body pre-filled with the post title under the "sms_body"
                    // extra.
                    String sms = dataList.get(position).phone;
                    String smsbody = "你好，我在肆年app失物寻物上看到你发布的[ " + dataList.get(position).title + "],我想问问";
                    Uri smsToUri = Uri.parse("smsto:" + sms);
                    Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    mIntent.putExtra("sms_body", smsbody);
                    startActivity(mIntent);
                }
            });
            // The avatar URL is cached on the bean for 30 minutes (1000 * 60 * 30 = 1,800,000 ms):
            // a rebind 20 minutes after avatarTime reuses avatarUrl, while at 30 minutes or more a
            // new URL is built from "headPhoto/" plus avatar and avatarTime is reset.
            if (System.currentTimeMillis() - dataList.get(position).avatarTime >= 1000 * 60 * 30) {
                dataList.get(position).avatarUrl = OSSUtils.getInstance(getContext()).getUrlByObjectKey("headPhoto/" + dataList.get(position).avatar);
                dataList.get(position).avatarTime = System.currentTimeMillis();
            }
            Glide.with(getActivity())
                    .load(dataList.get(position).avatarUrl)
                    .into(holder.head);

            //设置失物招领还是寻物启事
            if (dataList.get(position).type == 0) {
                // Type 0 shows 失物招领; any other value shows 寻物启事.
                holder.lostType.setText("失物招领");
            } else {
                holder.lostType.setText("寻物启事");
            }

            // Nine fixed slots: the first picPaths.length are shown and the rest hidden, so a post
            // with 2 pictures shows slots 0 and 1 and hides 2 to 8.
            for (int i = 0; i < 9; i++) {
                if (i < dataList.get(position).picPaths.length) {
                    holder.imgViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    holder.imgViews.get(i).setVisibility(View.GONE);
                }
            }
            final boolean isNeedUpdate;
            // Same 30-minute rule as the avatar: when due, ppicUrls is reallocated at the picture
            // count and filled with full-size URLs in the loop below.
            if (System.currentTimeMillis() - dataList.get(position).picsTime >= 1000 * 60 * 30) {
                isNeedUpdate = true;
                dataList.get(position).ppicUrls = new String[dataList.get(position).picPaths.length];
                dataList.get(position).picsTime = System.currentTimeMillis();
            } else {
                isNeedUpdate = false;
            }

            // Keeps every bound row's views, each row view once; a recycled one matches by its new
            // tags only.
            if (!allImgViews.contains(holder.imgViews)) {
                allImgViews.add(holder.imgViews);
            }

            for (int i = 0; i < dataList.get(position).picPaths.length; i++) {
                // Picture name stored under the R.id.imageView1 key, which refershPic compares
                // with a URL's last segment; a recycled view gets the new row's names here, so a
                // late URL for its old picture no longer matches.
                holder.imgViews.get(i).setTag(R.id.imageView1, dataList.get(position).picPaths[i]);
                try {
                    // Asks for an 85 by 85 fill-resized thumbnail and passes mhandler, whose
                    // messages carry the path that reaches refershPic.
                    OSSUtils.getInstance(getContext()).getSmallUrlByObjectKey(mhandler, "lostFound/" + dataList.get(position).picPaths[i], "image/resize,m_fill,w_85,h_85");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isNeedUpdate) {
                    String path = OSSUtils.getInstance(getContext()).getUrlByObjectKey("lostFound/" + dataList.get(position).picPaths[i]);
                    dataList.get(position).ppicUrls[i] = path;
                }


                // A final copy of i is needed for the anonymous listener; the preview dialog opens
                // at the clicked picture's index.
                final int currentSelect = i;
                holder.imgViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicPreviewDialog dialog = new PicPreviewDialog(getContext(), R.style.picDialog, dataList.get(position).picPaths, getActivity(), currentSelect, dataList.get(position).picPaths.length, 3);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                });

            }
            return convertView;
        }

        class ViewHolder {
            public CircleImageView head;
            public TextView nickName, data, school, title, content, phone, email;
            public TextView lostType;
            public List<ImageView> imgViews;
            public TextView delete;
            public Button sendSMS;
        }
    }
}
