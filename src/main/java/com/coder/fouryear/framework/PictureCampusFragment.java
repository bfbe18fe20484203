/*
 * Drives a paged list of picture posts from two request kinds, the plain list and keyword search,
 * both starting at page 1 and stepping forward through currentPage. Pull-down refresh, doSearch
 * and a successful publish each reset currentPage to 0, so the next result replaces the list;
 * scrolling to the end asks for currentPage + 1, and that result is appended. Praise, comment and
 * delete send requests from the row views, and the matching subscriber methods change dataList in
 * place and refresh the adapter. keyword, currentPage and dataList are the state shared between
 * the request side and the event side.
 */
package com.coder.fouryear.framework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.coder.fouryear.bean.DeleteType;
import com.coder.fouryear.bean.SearchType;
import com.coder.fouryear.bean.TushuoListBean;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.CommentRequest;
import com.coder.fouryear.net.request.DeleteMyRequest;
import com.coder.fouryear.net.request.SearchRequest;
import com.coder.fouryear.net.request.TuShuoRequest;
import com.coder.fouryear.net.request.ZanRequest;
import com.coder.fouryear.utils.OSSUtils;
import com.coder.fouryear.view.ExpandListView;
import com.coder.fouryear.view.PicPreviewDialog;
import com.coder.fouryear.view.ReflashLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Lists Picture Campus posts, either the user's own (isMine) or everyone's, with paging, keyword
 * search, praise, comments and deletion of one's own posts. Results come back through the tagged
 * subscriber methods below.
 */
public class PictureCampusFragment extends BaseFragment {
    /**
     * Log tag used when a picture could not be removed from the store.
     */
    private static final String TAG = "==FRAGMENT_FLAG_PICTURE_CAMPUS==";
    /**
     * When true, requests ask for the user's own posts and the "Mine" load events are handled.
     * When false, the delete button on each row is hidden.
     */
    public boolean isMine = true;
    ListView tushuoListView;
    /**
     * TushuoAdapter reads this field on every call rather than keeping its own copy, so replacing
     * it in showPage takes effect at once.
     */
    List<TushuoListBean> dataList;
    TushuoAdapter adapter;
    ReflashLayout reflashLayout;
    /**
     * Count of non-empty pages shown so far. While it is 0, the next load result replaces the list
     * and adapter instead of appending to them.
     */
    int currentPage = 0;
    /**
     * Null or empty means no search is active; refresh, load-more and publish all use this field
     * to choose between the plain list and search.
     */
    private String keyword;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.release_listview, null);
        tushuoListView = (ListView) view.findViewById(R.id.lv_release);
        tushuoListView.setDivider(new ColorDrawable(0xFFF0F0F2));
        reflashLayout = (ReflashLayout) view.findViewById(R.id.refleshLayout);
        reflashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset first so the coming result replaces the list instead of being appended to
                // it.
                currentPage = 0;
                if (StringUtils.isEmpty(keyword)) {
                    getData(1);
                } else {
                    getSearchData(keyword, 1);
                }
            }
        });
        reflashLayout.setOnLoadListener(new ReflashLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (StringUtils.isEmpty(keyword)) {
                    // currentPage counts the pages already shown, so after two non-empty pages
                    // this asks for page 3.
                    getData(currentPage + 1);
                } else {
                    getSearchData(keyword, currentPage + 1);
                }
            }
        });
        // An empty list is set before the first request, so the event handlers that loop over
        // dataList also work before any page has arrived.
        dataList = new ArrayList<>();
        getData(1);
        return view;
    }

    @Override
    public void doRightTitleClick() {
        // Publishing happens on its own screen; this list reloads when the
        // UpLoadPictureCampusSuccess event comes back.
        Intent intent = new Intent(getContext(), PublishActivity.class);
        intent.putExtra("isDeployorAsk", true);
        startActivity(intent);
    }

    @Override
    public void doSearch(String keyword) {
        // Reset before the request so its result replaces whatever the previous search showed.
        currentPage = 0;
        this.keyword = keyword;
        // A cleared keyword falls back to the unfiltered list.
        if (StringUtils.isNotEmpty(keyword)) {
            getSearchData(keyword, 1);
        } else {
            getData(1);
        }
    }

    @Override
    public String getSearchText() {
        // Null until a search has been run.
        return keyword;
    }

    private void getSearchData(String keyword, int page) {
        SearchRequest request = new SearchRequest();
        // A SearchRequest carries only the type, keyword and page; it has no isMine flag.
        request.setSearchType(SearchType.PICCAMPUS);
        request.setKeyword(keyword);
        request.setCurrentPage(page);
        request.runRequest();
    }

    private void getData(int page) {
        new TuShuoRequest()
                .setMine(isMine)
                .setCurrentPage(page)
                .runRequest();
    }

    /**
     * Page 0 replaces the list and the adapter; later pages are appended. An empty page does not
     * advance paging.
     */
    private void showPage(List<TushuoListBean> data) {
        // Both spinners stop whether or not the page had any rows.
        reflashLayout.setRefreshing(false);
        reflashLayout.setLoading(false);
        if (currentPage == 0) {
            // The received list itself becomes dataList, and a new adapter replaces the old one,
            // which also returns the list to its top.
            dataList = data;
            adapter = new TushuoAdapter();
            tushuoListView.setAdapter(adapter);
        } else {
            // On a later page the rows are appended to the existing list.
            dataList.addAll(data);
        }
        // An empty page leaves currentPage alone, so the next load-more asks for the same page
        // again; for example, after pages 1 and 2, an empty page 3 keeps currentPage at 2.
        if (data.size() != 0) {
            currentPage++;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "Tushuo_LoadSuccess")
    public void onLoadDataSuccess(TushuoListBean.TushuoList data) {
        // Everyone's posts and search results; the "My posts" page only takes its own list.
        if (!isMine) {
            showPage(data.listBeen);
        }
    }

    @Subscriber(tag = "Tushuo_LoadFailed")
    public void onLoadDataFailed(String fault) {
        // A failure only stops the spinners and shows the message. dataList and currentPage are
        // left as they were, so the next pull or scroll retries the same page.
        if (!isMine) {
            reflashLayout.setRefreshing(false);
            reflashLayout.setLoading(false);
            Toast.makeText(getContext(), fault, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscriber(tag = "MineTushuo_LoadSuccess")
    public void onMineLoadDataSuccess(TushuoListBean.TushuoList data) {
        if (isMine) {
            showPage(data.listBeen);
        }
    }

    @Subscriber(tag = "MineTushuo_LoadFailed")
    public void onMineLoadDataFailed(String fault) {
        if (isMine) {
            reflashLayout.setRefreshing(false);
            reflashLayout.setLoading(false);
            Toast.makeText(getContext(), fault, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscriber(tag = "UpLoadPictureCampusSuccess")
    public void onPublishSuccess(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // Reloads page 1 of whatever the list shows, so the new post appears.
        currentPage = 0;
        if (StringUtils.isEmpty(keyword)) {
            getData(1);
        } else {
            getSearchData(keyword, 1);
        }
    }

    @Subscriber(tag = "UpLoadPictureCampusFailed")
    public void onPublishFailed(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Subscriber(tag = "Zan_Success")
    public void onZanSuccess(String sid) {
        // The payload is the praised post's id as text; -1 means the user had already praised it.
        long id = Long.parseLong(sid);
        // For example, a payload of "42" adds one to the praise count of the row whose tushuoId is
        // 42 and marks it praised, without waiting for a reload.
        if (id != -1) {
            Toast.makeText(getContext(), "赞成功", Toast.LENGTH_SHORT).show();
            for (TushuoListBean bean : dataList) {
                // Only the first matching row changes; if the post is not in the current list, the
                // toast is the only effect.
                if (bean.tushuoId == id) {
                    bean.zanNum++;
                    bean.isZan = true;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else {
            Toast.makeText(getContext(), "你已经点赞", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscriber(tag = "Zan_Failed")
    public void onZanFailed(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The one comment awaiting the server's reply; only the latest is appended on success.
     */
    TushuoListBean.Comment tmpComment;

    @Subscriber(tag = "Comment_Success")
    public void onCommentSuccess(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        // A success that arrives with no pending comment only shows the toast.
        if (tmpComment != null) {
            for (TushuoListBean bean : dataList) {
                if (bean.tushuoId == tmpComment.tushuoID) {
                    bean.comments.add(tmpComment);
                    break;
                }
            }
            // Cleared so that a repeated success event cannot add the same comment twice.
            tmpComment = null;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber(tag = "Comment_Failed")
    public void onCommentFailed(String message) {
        // Dropping the pending comment keeps a later success from adding it.
        tmpComment = null;
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Subscriber(tag = "deleteMyPicCampus_success")
    public void onDeleteSuccess(long id) {
        // An index loop, so the matching row can be removed by position; the loop stops right
        // after the removal.
        for (int i = 0; i < dataList.size(); i++) {
            TushuoListBean bean = dataList.get(i);
            if (bean.tushuoId == id) {
                // Only the "My posts" page deletes, so it alone reports the result and removes the
                // post's pictures from the store; any other list just drops the row.
                if (isMine) {
                    Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    deletePictures(bean);
                }
                dataList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void deletePictures(TushuoListBean bean) {
        // Each name in picPaths is deleted under "pictureCampus/", the prefix used to display it,
        // with one request per picture; the loop does not wait for the results.
        for (int j = 0; j < bean.picPaths.length; j++) {
            OSSUtils.getInstance(getContext()).deleteFile("pictureCampus/", bean.picPaths[j], new OSSUtils.OnDeleteSuccess() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                }
            }, new OSSUtils.OnDeleteFailed() {
                @Override
                public void onFailed(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // A failure is only logged; a leftover picture does not bring the row back.
                    Log.e(TAG, "picture not deleted: " + request.getObjectKey());
                }
            });
        }
    }

    @Subscriber(tag = "deleteMyPicCampus_fail")
    public void onDeleteFailed(String message) {
        // Only the page that can delete shows the error, so two open lists do not both show it.
        if (isMine) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    //ListView 图说校园列表的适配器
    class TushuoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is taken from the current dataList, so replacing the list in showPage
            // shows up at the next layout.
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
            // A recycled row without a holder tag is inflated again; otherwise the holder saved in
            // the tag is reused, and every view in it is overwritten below.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_campus_list_view, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.picture_campus_list_headImg);
                viewHolder.name = (TextView) convertView.findViewById(R.id.mark_list_nameText);
                viewHolder.data = (TextView) convertView.findViewById(R.id.mark_list_dataText);
                viewHolder.school = (TextView) convertView.findViewById(R.id.school_ad);
                viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
                viewHolder.content = (TextView) convertView.findViewById(R.id.puctor_title);
                viewHolder.zanNum = (TextView) convertView.findViewById(R.id.puctor_zan);
                viewHolder.zanPic = (ImageView) convertView.findViewById(R.id.zanPic);
                viewHolder.listView = (ExpandListView) convertView.findViewById(R.id.comment);
                viewHolder.input = (EditText) convertView.findViewById(R.id.commentEDI);
                // The nine slots are kept in order, so slot i shows picture i of the post.
                viewHolder.imgViews = new ArrayList<>();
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
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            final TushuoListBean bean = dataList.get(position);

            // 非本人的图说不允许删除
            if (!isMine) {
                holder.delete.setVisibility(View.GONE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                // A new listener is set on each bind so it captures this row's bean, not the bean
                // the recycled view showed before.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row goes when deleteMyPicCampus_success comes back.
                        new DeleteMyRequest()
                                .setType(DeleteType.MYPICCAMPUS)
                                .setfID(bean.tushuoId)
                                .runRequest();
                    }
                });
            }

            holder.name.setText(bean.nickName);
            // The date starts empty, so a failed format leaves it blank instead of breaking the
            // row; publishTime is read as epoch milliseconds and shown as month and day only.
            String data = "";
            try {
                SimpleDateFormat dformat = new SimpleDateFormat("MM月dd日");
                data = dformat.format(new Date(bean.publishTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.data.setText(data);
            holder.school.setText(bean.school);
            holder.content.setText(bean.content);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoTumbActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", bean.publisherId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Signed URLs last 30 minutes, so they are rebuilt once that has passed since picsTime.
            if (System.currentTimeMillis() - bean.picsTime >= 30 * 60 * 1000) {
                // The array is rebuilt at the picture count, so ppicUrls[i] lines up with
                // picPaths[i].
                bean.ppicUrls = new String[bean.picPaths.length];
                for (int i = 0; i < bean.picPaths.length; i++) {
                    bean.ppicUrls[i] = OSSUtils.getInstance(getContext()).getUrlByObjectKey("pictureCampus/" + bean.picPaths[i]);
                }
                // Stamping the time here means the row reuses the cached URLs when it is bound
                // again within the next 30 minutes.
                bean.picsTime = System.currentTimeMillis();
            }
            // A row has nine picture slots. Slots past the post's picture count are hidden.
            for (int i = 0; i < 9; i++) {
                ImageView img = holder.imgViews.get(i);
                if (i < bean.picPaths.length) {
                    img.setVisibility(View.VISIBLE);
                    // Loads from the cached signed URL, cropped to fill the slot.
                    Glide.with(getActivity()).load(bean.ppicUrls[i]).centerCrop().into(img);
                    // Copied into a final local so the click listener opens the preview at the
                    // tapped picture.
                    final int currentSelect = i;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview gets the object names rather than the signed URLs, along
                            // with the start index and the picture count.
                            PicPreviewDialog dialog = new PicPreviewDialog(getContext(), R.style.picDialog, bean.picPaths, getActivity(), currentSelect, bean.picPaths.length, 1);
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    });
                } else {
                    // Extra slots are hidden rather than left showing a picture from a previous
                    // row.
                    img.setVisibility(View.GONE);
                }
            }

            // The avatar URL follows the same 30-minute rule as the pictures.
            if (System.currentTimeMillis() - bean.avatarTime >= 30 * 60 * 1000) {
                // The URL is built even when avatar is empty; the check below then decides whether
                // it is used.
                bean.avatarUrl = OSSUtils.getInstance(getContext()).getUrlByObjectKey("headPhoto/" + bean.avatar);
                bean.avatarTime = System.currentTimeMillis();
            }
            if (StringUtils.isNotEmpty(bean.avatar)) {
                Glide.with(getActivity()).load(bean.avatarUrl).into(holder.avatar);
            } else {
                Glide.with(getActivity()).load("").placeholder(R.drawable.default_head).into(holder.avatar);
            }

            holder.zanNum.setText("" + bean.zanNum);
            // The icon shows the praised state, which onZanSuccess switches on locally.
            holder.zanPic.setImageResource(bean.isZan ? R.drawable.praised_24 : R.drawable.zan);
            holder.zanPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count and icon are not changed here; onZanSuccess updates them when the
                    // server replies.
                    new ZanRequest()
                            .setType(1)
                            .setBillId(bean.tushuoId)
                            .setTushuoUid(bean.publisherId)
                            .setUid(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
                            .runRequest();
                }
            });

            // A new CommentAdapter wraps bean.comments itself, so comments added in
            // onCommentSuccess appear once the outer adapter is notified.
            holder.listView.setAdapter(new CommentAdapter(bean.comments));
            holder.listView.setDivider(new ColorDrawable(0xBBF0F0F2));
            holder.listView.setDividerHeight(1);
            holder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's Send action posts a comment.
                    if (actionId != EditorInfo.IME_ACTION_SEND) {
                        return false;
                    }
                    // The keyboard is closed as soon as Send is pressed.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The text is taken exactly as typed, with no trimming or empty check.
                    String text = holder.input.getText().toString();
                    //发表评论
                    TushuoListBean.Comment comment = new TushuoListBean.Comment();
                    comment.tushuoID = bean.tushuoId;
                    comment.nickName = UserInfoManager.getInstance().getNormalUserInfo().getNickName();
                    comment.uid = UserInfoManager.getInstance().getNormalUserInfo().getUserId();
                    comment.commmentContent = text;
                    // Kept so onCommentSuccess can add it locally with the user's own nickname
                    // instead of reloading the list.
                    tmpComment = comment;
                    new CommentRequest()
                            .setContent(text)
                            .setTipId(bean.tushuoId)
                            .setUid(UserInfoManager.getInstance().getNormalUserInfo().getUserId())
                            .runRequest();
                    // The field is cleared right after sending; if the request fails, the typed
                    // text is not restored.
                    holder.input.setText("");
                    // Returning true consumes the Send action so the editor does not also handle
                    // it.
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            public CircleImageView avatar;
            public TextView name;
            public TextView data;
            public TextView school;
            public TextView delete;
            public TextView content;
            public TextView zanNum;
            public ImageView zanPic;
            public ExpandListView listView;
            public EditText input;
            public List<ImageView> imgViews;
        }
    }

    //评论列表的适配器
    class CommentAdapter extends BaseAdapter {

        /**
         * The post's own comment list, shared with the bean rather than copied.
         */
        private List<TushuoListBean.Comment> data;

        public CommentAdapter(List<TushuoListBean.Comment> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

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
            // Views are reused as they come, and both text views are looked up again on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.campus_comment_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.nickName);
            TextView comment = (TextView) convertView.findViewById(R.id.commentContent);
            // The listener reads data.get(position) only when tapped, so it opens the profile of
            // whoever's comment sits at that position at that moment.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PersonalInfoTumbActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("userId", data.get(position).uid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // The nickname is followed by " :", and because the content is joined to an empty
            // string, a null body reads as "null".
            name.setText(data.get(position).nickName + " :");
            comment.setText("" + data.get(position).commmentContent);
            return convertView;
        }
    }
}
