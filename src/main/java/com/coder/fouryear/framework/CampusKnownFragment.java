/*
 * Shows a paged list of campus question posts, either the user's own or everyone's, with pictures,
 * the poster's avatar, comments and a comment box on each row. Loading is fire-and-forget:
 * getData, getSearchData and the request objects are only started here, and their results arrive
 * later in the @Subscriber methods, keyed by event tag, which fill dataList and create or refresh
 * the adapters. currentPage is shared paging state: refresh and a new search reset it to 0 so the
 * next success replaces the rows, load-more asks for currentPage + 1, and a non-empty page appends
 * and increments it. Thumbnail URLs are produced asynchronously and handed to mhandler, which
 * calls refershPic to find the image views tagged with that file name.
 */
package com.coder.fouryear.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.coder.fouryear.activity.PersonalInfoTumbActivity;
import com.coder.fouryear.activity.PublishActivity;
import com.coder.fouryear.bean.CampusKnowBean;
import com.coder.fouryear.bean.DeleteType;
import com.coder.fouryear.bean.SearchType;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.CampusKnowRequest;
import com.coder.fouryear.net.request.DeleteMyRequest;
import com.coder.fouryear.net.request.KnownCommentRequest;
import com.coder.fouryear.net.request.SearchRequest;
import com.coder.fouryear.net.request.ZanRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.ExpandListView;
import com.coder.fouryear.view.PicPreviewDialog;
import com.coder.fouryear.view.ReflashLayout;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class CampusKnownFragment extends BaseFragment {
    private static final String TAG = "==FRAGMENT_FLAG_CAMPUS_KNOWN==";
    /**
     * Selects the user's own posts or everyone's: it is sent with CampusKnowRequest, gates the
     * Mine load handlers, and when false hides each row's delete button.
     */
    public boolean isMine = true;
    ListView konwListView;
    List<CampusKnowBean> dataList;
    KnowAdapter adapter;
    ReflashLayout reflashLayout;
    /**
     * Number of pages loaded so far; 0 means the next successful load replaces dataList instead of
     * appending to it. Example: after pages 1 and 2 have arrived it is 2, so load-more requests
     * page 3.
     */
    int currentPage = 0;
    /**
     * Image slots of each bound row view, once. refershPic searches these.
     */
    private List<List<ImageView>> allImgViews = new ArrayList<>();
    /**
     * Receives messages whose bundle carries "path", the URL built by getSmallUrlByObjectKey, and
     * reposts the work to this same handler so that refershPic runs in a later pass of the
     * handler's own thread loop.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = msg.getData().getString("path");
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    refershPic(path);
                }
            });
        }
    };
    /**
     * Current search term; when empty or null, refresh and load-more use the unfiltered list
     * instead of search.
     */
    private String keyword;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.release_listview, null);
        konwListView = view.findViewById(R.id.lv_release);
        konwListView.setDivider(new ColorDrawable(0xFFF0F0F2));
        reflashLayout = view.findViewById(R.id.refleshLayout);
        // Pull-to-refresh asks for page 1 from whichever source keyword selects, and resets
        // currentPage so that the result replaces the rows. The reset after the request is sent
        // works because results come back later through events.
        reflashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(StringUtils.isEmpty(keyword)){
                    getData(1);
                }else{
                    getSearchData(keyword, 1);
                }
                currentPage = 0;
            }
        });
        // Load-more asks for the page after the last one counted in currentPage.
        reflashLayout.setOnLoadListener(new ReflashLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if(StringUtils.isEmpty(keyword)){
                    getData(currentPage + 1);
                }else{
                    getSearchData(keyword, currentPage + 1);
                }
            }
        });
        // The first load always requests page 1 of the unfiltered list.
        getData(1);
        return view;
    }

    @Override
    public void doRightTitleClick() {
        // Opens the publish screen with isDeployorAsk set to false.
        Intent intent = new Intent(getContext(), PublishActivity.class);
        intent.putExtra("isDeployorAsk", false);
        startActivity(intent);
    }

    @Override
    public void doSearch(String keyword) {
        // Restarts paging so the first result for the new term replaces the list; an empty term
        // goes back to the plain list.
        currentPage = 0;
        this.keyword = keyword;
        if(StringUtils.isNotEmpty(keyword)){
            getSearchData(keyword, 1);
        }else{
            getData(1);
        }
    }

    @Override
    public String getSearchText() {
        return keyword;
    }

    /**
     * Builds a campus-known search for one page, counted from 1, and starts it; nothing is
     * returned here.
     */
    private void getSearchData(String keyword, int page){
        SearchRequest request = new SearchRequest();
        request.setSearchType(SearchType.CAMPUSKNOWN);
        request.setKeyword(keyword);
        request.setCurrentPage(page);
        request.runRequest();
    }

    /**
     * Starts a load of one page, counted from 1, for own or all posts depending on isMine; rows
     * arrive through the load events below.
     */
    private void getData(int pageIndex) {
        //获取数据
        new CampusKnowRequest()
                .setMine(isMine)
                .setCurrentPage(pageIndex)
                .runRequest();
    }


    /**
     * Matches by file name: splits the URL on "/" and compares its last segment with the name each
     * picture slot was tagged with in getView. Example: "x/campusKnown/a.jpg" gives "a.jpg". Every
     * slot with that tag gets the image, not only the first, and a Glide failure for one slot is
     * printed and skipped.
     */
    public void refershPic(String path) {
        String[] segments = path.split("/");
        for (int i = 0; i < allImgViews.size(); i++) {
            for (int j = 0; j < allImgViews.get(i).size(); j++) {
                if (segments[segments.length - 1].equals(allImgViews.get(i).get(j).getTag(R.id.imageView1))) {
                    try {
                        Glide.with(getActivity()).load(path).into(allImgViews.get(i).get(j));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Subscriber(tag = "UpLoadCampusKnowSuccess")
    public void onKnowSuccess(String message){
        // Drops the shown posts and reloads page 1 after a post is published. The posts and their
        // adapter exist only after a first successful load.
        if (dataList != null) {
            dataList.clear();
        }
        currentPage = 0;
        getData(1);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the publish error message as given.
     */
    @Subscriber(tag = "UpLoadCampusKnowFailed")
    public void onKnowFailed(String message){
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * With currentPage 0, the received list becomes dataList and a new adapter is set; otherwise
     * the rows are appended, so an earlier page must have filled dataList. Only a non-empty page
     * advances currentPage, so after an empty last page load-more keeps asking for the same page.
     */
    @Subscriber(tag = "CampusKnown_LoadSuccess")
    public void onLoadDataSuccess(List<CampusKnowBean> data) {
        reflashLayout.setRefreshing(false);
        reflashLayout.setLoading(false);
        if(currentPage == 0){
            // The old list is emptied before the reference moves to the new one.
            if(dataList != null){
                dataList.clear();
            }
            dataList = data;
            adapter = new KnowAdapter();
            konwListView.setAdapter(adapter);
        }else{
            dataList.addAll(data);
        }
        if (data.size() != 0) {
            currentPage++;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops both the refresh and load-more indicators so a failed request does not leave a spinner
     * running.
     */
    @Subscriber(tag = "CampusKnown_LoadFailed")
    public void Known_LoadFailed(String fault) {
        reflashLayout.setLoading(false);
        reflashLayout.setRefreshing(false);
        Toast.makeText(getContext(), fault, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same replace-or-append logic as the general load, but only acted on while showing the user's
     * own posts; here the old list is dropped without being cleared.
     */
    @Subscriber(tag = "MineCampusKnown_LoadSuccess")
    public void onMineLoadDataSuccess(List<CampusKnowBean> data) {
        if (isMine) {
            reflashLayout.setLoading(false);
            reflashLayout.setRefreshing(false);
            if(currentPage == 0){
                dataList = data;
                adapter = new KnowAdapter();
                konwListView.setAdapter(adapter);
            }else{
                dataList.addAll(data);
            }
            if (data.size() != 0) {
                currentPage++;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscriber(tag = "MineCampusKnown_LoadFailed")
    public void MineKnown_LoadFailed(String fault) {
        // Ignored when the fragment lists everyone's posts.
        if (isMine) {
            reflashLayout.setRefreshing(false);
            reflashLayout.setLoading(false);
            Toast.makeText(getContext(), fault, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The last comment sent from a row's input, held until KnowComment_Success adds it to the list
     * locally. Only one is held: a second send before the first success replaces it.
     */
    CampusKnowBean.Comment tmpComment;

    @Subscriber(tag = "KnowComment_Success")
    public void onCommentSuccess(String message){
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
        if(tmpComment != null){
            for(CampusKnowBean bean: dataList){
                if(bean.cpkId == tmpComment.cpkId){
                    bean.comments.add(tmpComment);
                    break;
                }
            }
            tmpComment = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "KnowComment_Failed")
    public void onCommentFailed(String message){
        // Shows the comment error; the held comment stays until the next send or success.
        Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
    }

    //ListView 校园求知列表的适配器
    class KnowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A holder is created on each call but filled only when a new row view is inflated;
            // otherwise the holder stored in the recycled view's tag is read back and used.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.campus_known_list_view, null);
                viewHolder.name = convertView.findViewById(R.id.mark_list_nameText);
                viewHolder.data = convertView.findViewById(R.id.mark_list_dataText);
                viewHolder.school = convertView.findViewById(R.id.school_ad);
                viewHolder.content = convertView.findViewById(R.id.know_question);
                viewHolder.listView = convertView.findViewById(R.id.comments);
                viewHolder.input = convertView.findViewById(R.id.input);
                viewHolder.avatar = convertView.findViewById(R.id.campus_known_list_headImg);
                viewHolder.delete = convertView.findViewById(R.id.delete);
                viewHolder.hasAnswer = convertView.findViewById(R.id.hasAnswer);
                viewHolder.imgViews = new ArrayList<>();
                // Nine picture slots in fixed order: slot i shows picture i of the post.
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView1));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView2));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView3));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView4));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView5));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView6));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView7));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView8));
                viewHolder.imgViews.add((ImageView) convertView.findViewById(R.id.imageView9));
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // 非本人的求知不允许删除
            if (!isMine)
                holder.delete.setVisibility(View.GONE);

            // Deleting sends the post delete request, asks storage to delete each picture under
            // "campusKnown/", and removes the row at once without waiting for either result.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DeleteMyRequest()
                            .setType(DeleteType.MYCAMPUSKNOWN)
                            .setfID(dataList.get(position).cpkId)
                            .runRequest();
                    for (int i = 0; i < dataList.get(position).picPaths.length; i++) {//删除OSS
                        OSSUtils.getInstance(getContext()).deleteFile("campusKnown/", dataList.get(position).picPaths[i], new OSSUtils.OnDeleteSuccess() {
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
                    // Removes by the position captured when this row was bound.
                    dataList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            holder.name.setText(dataList.get(position).nickName);
            // publishTime is read as epoch milliseconds and formatted as month and day.
            Date date = new Date(dataList.get(position).publishTime);
            String data = "";
            try {
                SimpleDateFormat dformat = new SimpleDateFormat("MM月dd日");
                data = dformat.format(date);

            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.data.setText(data);
            holder.school.setText(dataList.get(position).school);
            holder.content.setText(dataList.get(position).content);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoTumbActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", dataList.get(position).publisherId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // Shows one slot per picture and hides the rest. Example: 4 pictures leave slots 0 to
            // 3 visible and 4 to 8 gone.
            for (int i = 0; i < 9; i++) {
                if (i < dataList.get(position).picPaths.length) {
                    holder.imgViews.get(i).setVisibility(View.VISIBLE);
                } else {
                    holder.imgViews.get(i).setVisibility(View.GONE);
                }
            }



            boolean isNeedUpdate = false;
            // Full-size picture URLs are kept per post for 30 minutes (30 * 60 * 1000 = 1,800,000
            // ms); once older, a new array is allocated, the time is reset, and the loop below
            // fills the array.
            if (System.currentTimeMillis() - dataList.get(position).picsTime >= 30 * 60 * 1000) {
                isNeedUpdate = true;
                dataList.get(position).ppicUrls = new String[dataList.get(position).picPaths.length];
                dataList.get(position).picsTime = System.currentTimeMillis();
            }
            // Keeps every bound row's views, each row view once; a recycled one matches by its new
            // tags only.
            if (!allImgViews.contains(holder.imgViews)) {
                allImgViews.add(holder.imgViews);
            }

            for (int i = 0; i < dataList.get(position).picPaths.length; i++) {
                // The file name tag is what refershPic matches when the thumbnail URL arrives;
                // every slot uses the same tag key.
                holder.imgViews.get(i).setTag(R.id.imageView1, dataList.get(position).picPaths[i]);
                try {
                    // Requests an 85x85 fill-resized thumbnail; the URL comes back through
                    // mhandler instead of being loaded here.
                    OSSUtils.getInstance(getContext()).getSmallUrlByObjectKey(mhandler, "campusKnown/" + dataList.get(position).picPaths[i], "image/resize,m_fill,w_85,h_85");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isNeedUpdate) {
                    String path = OSSUtils.getInstance(getContext()).getUrlByObjectKey("campusKnown/" + dataList.get(position).picPaths[i]);
                    dataList.get(position).ppicUrls[i] = path;
                }
                final int currentSelect = i;
                holder.imgViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview gets the post's object paths, the tapped index and the
                        // picture count.
                        PicPreviewDialog dialog = new PicPreviewDialog(getContext(), R.style.picDialog, dataList.get(position).picPaths, getActivity(), currentSelect, dataList.get(position).picPaths.length, 2);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                });
            }
            // The avatar URL under "headPhoto/" is renewed on the same 30-minute rule and stored
            // in the post.
            if (System.currentTimeMillis() - dataList.get(position).avatarTime >= 30 * 60 * 1000) {
                dataList.get(position).avatarUrl = OSSUtils.getInstance(getContext()).getUrlByObjectKey("headPhoto/" + dataList.get(position).avatar);
                dataList.get(position).avatarTime = System.currentTimeMillis();
            }
            Glide.with(getActivity()).load(dataList.get(position).avatarUrl).into(holder.avatar);

            // A new comment adapter is built on each bind; ItemPosition records which post the
            // comments belong to for like requests.
            CommentAdapter commentAdapter = new CommentAdapter(dataList.get(position).comments);
            commentAdapter.ItemPosition = position;
            holder.listView.setAdapter(commentAdapter);
            holder.listView.setDivider(new ColorDrawable(0xBBF0F0F2));
            holder.listView.setDividerHeight(1);
            // 按评论条目实际高度设置列表高度
            int totalHeight = 0;
            int len = commentAdapter.getCount();
            // Each comment row is measured with an unspecified size (0 mode) to get its natural
            // height.
            for (int i = 0; i< len; i++){
                View listViewItem = commentAdapter.getView(i, null, holder.listView);
                listViewItem.measure(0, 0);
                totalHeight += listViewItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = holder.listView.getLayoutParams();
            // Height is the sum of rows, plus 32 px padding, plus one divider between each pair of
            // rows. Example: 3 rows of 40 px give 120 + 32 + 2 = 154; with no comments the divider
            // term is -1, giving 31.
            params.height = totalHeight + 16*2 +
                    (holder.listView.getDividerHeight() * (holder.listView.getCount() - 1));
            holder.listView.setLayoutParams(params);
            final ViewHolder finalViewHolder = holder;
            // Only the keyboard's send action is handled; it hides the keyboard, builds a local
            // copy of the comment from the current user, holds it in tmpComment, sends the request
            // and clears the input. Other actions return false and fall through.
            holder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm.isActive()){
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        //发表评论
                        CampusKnowBean.Comment comment = new CampusKnowBean.Comment();
                        comment.zanNum = 0;
                        comment.cpkId = dataList.get(position).cpkId;
                        comment.nickName = UserInfoManager.getInstance().getNormalUserInfo().getNickName();
                        comment.uid = UserInfoManager.getInstance().getNormalUserInfo().getUserId();
                        comment.commmentContent = finalViewHolder.input.getText().toString();
                        tmpComment = comment;
                        new KnownCommentRequest()
                                .setContent(finalViewHolder.input.getText().toString())
                                .setTipId(dataList.get(position).cpkId)
                                .setUid(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
                                .runRequest();
                        finalViewHolder.input.setText("");
                        handled = true;
                    }
                    return handled;
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView name;
            public TextView data;
            public TextView school;
            public TextView content;
            public ExpandListView listView;
            public EditText input;
            public CircleImageView avatar;
            public TextView delete;
            public TextView hasAnswer;
            public List<ImageView> imgViews;
        }
    }


    //评论列表的适配器
    class CommentAdapter extends BaseAdapter {

        /**
         * The post's own comment list, the same object onCommentSuccess appends to.
         */
        private List<CampusKnowBean.Comment> data;

        public CommentAdapter(List<CampusKnowBean.Comment> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Row index of the owning post, sent as the mmId of a like request.
         */
        public int ItemPosition;

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the row view if one is given; child views are looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.know_comments_item, null);

            }
            final int pos = position;
            TextView name = convertView.findViewById(R.id.know_nickName);
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoTumbActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId",data.get(pos).uid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            TextView comment = convertView.findViewById(R.id.know_commentContent);
            TextView zan = convertView.findViewById(R.id.know_ZanNum);
            ImageView zanPic = convertView.findViewById(R.id.know_zanPic);
            zanPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Likes a comment: type 2, with the comment's ansid as bill id.
                    new ZanRequest()
                            .setType(2)
                            .setBillId(data.get(position).ansid)
                            .setMmId(ItemPosition)
                            .setUid(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
                            .runRequest();
                }
            });
            name.setText(data.get(position).nickName + " :");
            comment.setText("" + data.get(position).commmentContent);
            zan.setText("" + data.get(position).zanNum);
            return convertView;
        }
    }


    @Subscriber(tag = "ZHIDAO_Zan_Success")
    public void onZanSuccess(String sid){
        long id = Long.parseLong(sid);
        if (id != -1) {
            Toast.makeText(getContext(), "赞成功", Toast.LENGTH_SHORT).show();
            for(CampusKnowBean bean : dataList) {
                for(CampusKnowBean.Comment comment : bean.comments){
                    if(comment.ansid == id){
                        comment.zanNum ++;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else {
            Toast.makeText(getContext(), "你已经点赞", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscriber(tag = "ZHIDAO_Zan_Failed")
    public void onZanFailed(String message){
        // Shows the like error message as given.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }


    @Subscriber(tag = "deleteMyCampusKnown_success")
    public void onDeleteSuccess(long id) {
        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        for(int i = 0; i < dataList.size(); i ++){
            CampusKnowBean bean = dataList.get(i);
            if(bean.cpkId == id){
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscriber(tag = "deleteMyCampusKnown_fail")
    public void onDeleteFailed(String message) {
        // Shows the delete error; the row removed locally on click is not restored.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

}
