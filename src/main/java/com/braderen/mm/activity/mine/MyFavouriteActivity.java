/*
 * Lists the user's favourite lists and lets them create, rename, delete and open entries. Every
 * server call goes through requestData and is answered in getData by its tag: 1 loads the list, 2
 * is a rename, 3 a delete and 4 a create. onResume and every successful rename or create send tag
 * 1 again. A reply with rows goes to displayDatas, and an empty or missing one shows the empty
 * image. The adapter is built once and later fed new lists, and its row buttons call back into
 * requestUpdateFavorite, showEditPopup or open FavouriteDetailActivity. Rename and create share
 * the popupWindow field, which getData dismisses on success. Deletes are not followed by a reload;
 * each reply is matched to its row through the deleteBeans queue.
 */
package com.braderen.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.ItemDecoration.DividerDecoration;
import com.braderen.mm.R;
import com.braderen.mm.adapter.MyFavouriteAdapter;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.FavoriteBean;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.view.EditPopupWindow;
import com.braderen.mm.widget.UrlParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @desc ：我的清单
 */
public class MyFavouriteActivity extends BaseActivity implements View.OnClickListener {

    private TextView createBtn;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list and is replaced by each loaded list in displayDatas; row clicks and
     * the edit popup look rows up in it by position.
     */
    private List<FavoriteBean.ListBean> mDatas = new ArrayList<>();
    private MyFavouriteAdapter adapter;
    /**
     * Holds only the most recent popup; opening a create or edit popup replaces the reference, and
     * getData dismisses whichever one it points to.
     */
    private EditPopupWindow popupWindow;
    /**
     * Rows whose delete requests were sent, oldest first. Each tag 3 reply takes the oldest.
     */
    private final LinkedList<FavoriteBean.ListBean> deleteBeans = new LinkedList<>();
    private ImageView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_my_favourite);
    }

    @Override
    protected void initView() {
        isShowTitle(1, "我的清单", "");
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Dividers are dp_1 high in color_e8, with a left inset of 115dp converted to pixels by
        // dp2px for the screen density.
        DividerDecoration decoration = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.dp_1)
                .setColorResource(R.color.color_e8)
                .setLeftPadding(NormalUtils.dp2px(this, 115.0f))
                .build();
        recyclerView.addItemDecoration(decoration);
        emptyView = findViewById(R.id.img_empty);
        createBtn = findViewById(R.id.btn_create);
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        createBtn.setOnClickListener(this);
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            case 1:
                Logger.e("我的清单 --> " + body);
                // Hidden on every tag 1 reply, whether it carries rows or not.
                mpb.setVisibility(View.GONE);
                // A blank body, a null parse result and an empty or null list all fall through to
                // the empty state below; only a list with at least one row returns early.
                if (!TextUtils.isEmpty(body)) {
                    FavoriteBean favoriteBean = new Gson().fromJson(body, FavoriteBean.class);
                    if (favoriteBean != null) {
                        List<FavoriteBean.ListBean> list = favoriteBean.getList();
                        if (list != null && list.size() > 0) {
                            displayDatas(list);
                            return;
                        }
                    }
                }
                // For example, a reply whose list is [] gives size 0, so the list is hidden and
                // the empty image is shown.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 2:
                Logger.e("编辑清单 --> " + body);
                // Success is judged by the parsed status field. Tags 3 and 4 use the same test.
                if (body != null && new Gson().fromJson(body, NoListBean.class).getStatus() == 200) {
                    ToastUtils.setToast(this, "编辑成功");
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    requestGetFavorite();
                } else {
                    ToastUtils.setToast(this, "编辑失败");
                }
                break;
            case 3:
                Logger.e("删除清单 --> " + body);
                // The queue is polled before the status is checked, so a failed delete still uses
                // up its entry. If A and then B are deleted, the first reply takes A and the
                // second takes B, even when A's delete fails.
                FavoriteBean.ListBean deleted = deleteBeans.poll();
                if (body != null && new Gson().fromJson(body, NoListBean.class).getStatus() == 200) {
                    ToastUtils.setToast(this, "删除成功");
                    // A delete removes the row in place instead of reloading. The row is found
                    // again, as rows before it may have gone meanwhile. The adapter was given this
                    // same list object in displayDatas, so the emptiness check below sees the
                    // removal.
                    adapter.remove(mDatas.indexOf(deleted));
                    if (mDatas == null || mDatas.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the row stays in place; its queue entry has already been removed
                    // above.
                    ToastUtils.setToast(this, "删除失败");
                }
                break;
            case 4:
                Logger.e("创建清单 --> " + body);
                if (body != null && new Gson().fromJson(body, NoListBean.class).getStatus() == 200) {
                    ToastUtils.setToast(this, "创建成功");
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // The new list comes in through the tag 1 reload, since the create reply is
                    // only checked for its status.
                    requestGetFavorite();
                } else {
                    ToastUtils.setToast(this, "创建失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen is shown, including on return from a detail screen, so the
        // list reflects changes made there.
        requestGetFavorite();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                showCreatePopup();
                break;
            case R.id.iv_back:
                AppManager.getInstance().finishActivity();
                break;
            default:
                break;
        }
    }

    /**
     * 获取清单列表
     */
    private void requestGetFavorite() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("username", GlobalConstant.USERNAME);
        // All four requests send type "1" along with the user id and name.
        map.put("type", 1 + "");
        Map<String, String> hashMap = SecretUtils.mapSort(map);
        requestData(UrlParams.PARAMS_GET_USER_FAVORITE, hashMap, 1);
    }

    /**
     * 修改或删除清单（edit为"1"时修改，否则删除）
     *
     * @param favorite_id
     * @param title
     */
    private void requestUpdateFavorite(String favorite_id, String title, String edit) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("username", GlobalConstant.USERNAME);
        map.put("type", 1 + "");
        map.put("favorite_id", favorite_id);
        // A delete also sends the row's current title, because rename and delete share this
        // request.
        map.put("title", title);
        map.put("edit", edit);
        Map<String, String> hashMap = SecretUtils.mapSort(map);
        // edit "1" gives tag 2 (rename); any other value, here "2" from the delete button, gives
        // tag 3 (delete). Both go to the same endpoint.
        requestData(UrlParams.PARAMS_UPDATE_FAVORITE, hashMap, "1".equals(edit) ? 2 : 3);
    }

    /**
     * 创建清单
     *
     * @param title
     */
    private void requestAddFavorite(String title) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("username", GlobalConstant.USERNAME);
        map.put("type", 1 + "");
        map.put("title", title);
        Map<String, String> hashMap = SecretUtils.mapSort(map);
        // Tag 4 sends the create reply to its own branch in getData, separate from the rename
        // branch.
        requestData(UrlParams.PARAMS_ADD_FAVORITE, hashMap, 4);
    }

    /**
     * 展示数据列表
     *
     * @param datas
     */
    private void displayDatas(List<FavoriteBean.ListBean> datas) {
        // The passed list is adopted as mDatas, so later position lookups read the newly loaded
        // rows.
        mDatas = datas;
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The adapter and its child click listener are set up only on the first load; later loads
        // only hand over the new list, so the listener is attached once.
        if (adapter == null) {
            adapter = new MyFavouriteAdapter(mDatas);
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.btn_delete:
                            // The position given by the adapter is used directly as an index into
                            // mDatas.
                            FavoriteBean.ListBean deleteBean = mDatas.get(position);
                            if (deleteBean != null) {
                                // Sent with "2" so the reply takes the tag 3 delete path.
                                requestUpdateFavorite(deleteBean.getCid(), deleteBean.getTitle(), "2");
                                // Queued in request order, so each tag 3 reply removes its own row.
                                deleteBeans.add(deleteBean);
                            }
                            break;
                        case R.id.btn_edit:
                            // Only the row position is passed; the row is looked up again when the
                            // popup commits.
                            showEditPopup(position);
                            break;
                        case R.id.layout_main:
                            Intent intent = new Intent(MyFavouriteActivity.this, FavouriteDetailActivity.class);
                            FavoriteBean.ListBean bean = mDatas.get(position);
                            // The row's cid is sent to the detail screen under the key "fid",
                            // along with the title.
                            intent.putExtra("fid", bean.getCid());
                            intent.putExtra("title", bean.getTitle());
                            startActivity(intent);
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

    /**
     * 显示编辑Popup
     */
    private void showEditPopup(final int position) {
        // The popup is given the row position and hands it back to onCommit.
        popupWindow = new EditPopupWindow(MyFavouriteActivity.this, position, false);
        popupWindow.setListener(new EditPopupWindow.MyListener() {
            @Override
            public void onCommit(int position, String title) {
                // If the list has shrunk since the popup opened and the position is now out of
                // range, nothing is sent.
                if (mDatas.size() > position) {
                    FavoriteBean.ListBean listBean = mDatas.get(position);
                    if (listBean != null) {
                        requestUpdateFavorite(listBean.getCid(), title, "1");
                    }
                }
            }
        });
        // Shown centred over the list; submitting a title goes through the listener set just
        // above.
        popupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示创建Popup
     */
    private void showCreatePopup() {
        // Created with position -1, since a new list targets no row; onCommit ignores the position
        // here.
        popupWindow = new EditPopupWindow(MyFavouriteActivity.this, -1, true);
        popupWindow.setListener(new EditPopupWindow.MyListener() {
            @Override
            public void onCommit(int position, String title) {
                // The title is sent as the popup returned it, with tag 4.
                requestAddFavorite(title);
            }
        });
        popupWindow.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);
    }
}
