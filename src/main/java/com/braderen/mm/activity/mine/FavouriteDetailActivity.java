/*
 * Shows the items of one favourites list, whose id arrives as the intent extra "fid", and lets the
 * user open an item's page or delete it. Tag 1 loads the list details and tag 2 carries each
 * delete reply, both handled in getData. Several deletes can be pending at once. Each tapped item
 * is appended to deleteBeans, and each delete reply takes the head of that queue, so replies are
 * matched to items in the order the requests were sent. An empty body, a missing list or a list
 * without details shows the empty view instead of the RecyclerView.
 */
package com.braderen.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.ItemDecoration.DividerDecoration;
import com.braderen.mm.R;
import com.braderen.mm.activity.GoodsDetailsActivity;
import com.braderen.mm.adapter.FavouriteDetailAdapter;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.FavouriteDetailBean;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.widget.UrlParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FavouriteDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Replaced by reference in displayDatas. It is the same list object handed to the adapter, so
     * the size check after adapter.remove reads the list the adapter changed.
     */
    private List<FavouriteDetailBean.ListBean.DetailsBean> mDatas = new ArrayList<>();
    private View emptyView;
    private FavouriteDetailAdapter adapter;
    //删除中的数据，先发先回
    private final LinkedList<FavouriteDetailBean.ListBean.DetailsBean> deleteBeans = new LinkedList<>();
    //清单ID
    private String fid;
    //清单名
    private String f_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_favourite_detail);
    }

    @Override
    protected void initView() {
        // Falls back to an empty title when there is no intent.
        String title = "";
        //获取收藏清单标题
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            //获取清单ID
            fid = intent.getStringExtra("fid");
        }
        isShowTitle(1, title, "");


        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置分割线
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.dp_1)
                .setColorResource(R.color.color_e8)
                .setLeftPadding(NormalUtils.dp2px(this, 115))
                .build();
        // Divider lines are inset on the left by 115 dp, converted to pixels.
        recyclerView.addItemDecoration(divider);

        emptyView = findViewById(R.id.view_empty);
    }

    @Override
    public void initData() {
        super.initData();

        //请求收藏夹清单详情
        requestGetFavoriteDetails();
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Logger.e("清单详情 --> " + body);
                // The progress view is hidden whatever the reply is, before any parsing.
                mpb.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(body)) {
                    //联网成功
                    FavouriteDetailBean detailBean = new Gson().fromJson(body, FavouriteDetailBean.class);
                    if (detailBean != null) {
                        List<FavouriteDetailBean.ListBean> list = detailBean.getList();
                        // Only the first list entry is used; its details are the items shown.
                        if (list != null && list.size() > 0) {
                            FavouriteDetailBean.ListBean listBean = list.get(0);
                            if (listBean != null) {

                                f_title = listBean.getTitle();
                                List<FavouriteDetailBean.ListBean.DetailsBean> details = listBean.getDetails();
                                if (details != null && details.size() > 0) {
                                    displayDatas(details);
                                    // Returning here skips the empty-view fallback below, which
                                    // every other path reaches.
                                    return;
                                }
                            }
                        }
                    }
                }

                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;

            case 2:
                Logger.e("删除清单详情 --> " + body);
                // Polled before the status check, so a failed delete also leaves the queue and
                // later replies stay matched to their own items.
                FavouriteDetailBean.ListBean.DetailsBean deleted = deleteBeans.poll();
                if (body != null && new Gson().fromJson(body, NoListBean.class).getStatus() == 200) {
                    ToastUtils.setToast(this, "删除成功");
                    // The position is looked up again at reply time because earlier removals shift
                    // rows. For example, after deleting row 2, the item that was row 3 is now
                    // found at index 2.
                    adapter.remove(mDatas.indexOf(deleted));
                    // Once the last item is removed, the empty view replaces the list.
                    if ( mDatas == null || mDatas.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.setToast(this, "删除失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AppManager.getInstance().finishActivity();
                break;
            default:
                break;
        }
    }


    /**
     * 获取收藏的清单详情
     */

    private void requestGetFavoriteDetails() {
        //把用户ID和号码传过去
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", GlobalConstant.USER_ID);
        paramsMap.put("username", GlobalConstant.USERNAME);
        paramsMap.put("type", "1");
        // fid is sent as the id of the list whose details are wanted.
        paramsMap.put("id", fid);
        //签名混淆
        Map<String, String> map = SecretUtils.mapSort(paramsMap);
        requestData(UrlParams.PARAMS_GET_FAVORITE_DETAILS, map, 1);
    }

    /**
     * 删除收藏的清单详情
     */

    private void requestDelFavoriteDetails(String id) {
        //把用户ID和号码传过去
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", GlobalConstant.USER_ID);
        paramsMap.put("username", GlobalConstant.USERNAME);
        // Here the id is the item's cid, not the list's fid.
        paramsMap.put("id", id);
        //签名混淆
        Map<String, String> map = SecretUtils.mapSort(paramsMap);
        requestData(UrlParams.PARAMS_DEL_FAVORITE_DETAILS, map, 2);
    }


    /**
     * 显示数据
     */
    private void displayDatas(List<FavouriteDetailBean.ListBean.DetailsBean> datas) {
        mDatas = datas;
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The adapter and its click listener are created only once; later loads just hand the new
        // list to setNewData.
        if (adapter == null) {
            adapter = new FavouriteDetailAdapter(mDatas);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.btn_delete:
                            //删除清单中的某一个项目
                            FavouriteDetailBean.ListBean.DetailsBean bean2 = mDatas.get(position);
                            if (bean2 != null) {
                                //删除收藏
                                requestDelFavoriteDetails(bean2.getCid());
                                // Queued right after its request is sent, keeping the queue in the
                                // same order as the outgoing deletes.
                                deleteBeans.add(bean2);
                            }
                            break;
                        case R.id.layout_main:
                            //点击展示网页
                            FavouriteDetailBean.ListBean.DetailsBean bean = mDatas.get(position);
                            if (bean != null) {
                                //跳转到详情页面
                                Intent intent = new Intent(FavouriteDetailActivity.this, GoodsDetailsActivity.class);
                                // Only the item's url is passed on; GoodsDetailsActivity reads it
                                // from the "url" extra.
                                intent.putExtra("url", bean.getUrl());
                                startActivity(intent);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            adapter.setNewData(mDatas);
        }
    }
}
