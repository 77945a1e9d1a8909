/*
 * Lets the user add an item to favourites. A popup returns an id (fid) on commit, then a request
 * sends that id with the current user and the item's id and type. The result is shown as a toast
 * and, when a listener is given, reported as 1 or 0. Instances come from a lazily created
 * singleton.
 */
package com.braderen.mm.utils;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.view.CollectPopupWindow;
import com.braderen.mm.widget.Api;
import com.braderen.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFavoriteUtils {
    /**
     * Set once by getInstance; the synchronized method and the nested null check mean only the
     * first caller creates it.
     */
    public static AddFavoriteUtils instance = null;

    private AddFavoriteUtils() {
    }

    public static synchronized AddFavoriteUtils getInstance() {
        if (instance == null) {
            synchronized (LuBanUtils.class) {
                if (instance == null) {
                    instance = new AddFavoriteUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Passes no listener, so only the toast reports the outcome.
     */
    public void showPopup(AppCompatActivity activity, String id, String type) {
        showPopup(activity, id, type, null);
    }

    /**
     * Same request, but it also reports to onSuccessListener. A status of 200 reports 1. Any other
     * status, an error HTTP status, or a network failure, reports 0.
     */
    public void showPopup(AppCompatActivity activity, String id, String type, OnSuccessListener onSuccessListener) {
        CollectPopupWindow dialog = new CollectPopupWindow(activity);
        dialog.show(activity.getSupportFragmentManager());
        dialog.setListener(new CollectPopupWindow.MyListener() {
            @Override
            public void onCommit(String fid) {
                // The request is sent only when the popup calls onCommit, using the fid it passes.
                requestAddFavoriteExtend(activity, fid, id, type, onSuccessListener);
            }
        });
    }

    private void requestAddFavoriteExtend(final Context context, String fid, String id, String type, final OnSuccessListener onSuccessListener) {
        // uid and username come from the global login state, favorite_id is the popup's fid and
        // m_id is the item id. SecretUtils.mapSort turns this map into the one actually sent.
        Map<String, String> map = new HashMap();
        map.put("uid", GlobalConstant.USER_ID);
        map.put("username", GlobalConstant.USERNAME);
        map.put("type", type);
        map.put("favorite_id", fid);
        map.put("m_id", id);
        Map<String, String> hashmap = SecretUtils.mapSort(map);
        Api.getInstance().service
                .call(UrlParams.PARAMS_API, UrlParams.PARAMS_ADD_FAVORITE_EXTEND, hashmap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        NoListBean noListBean = new Gson().fromJson(response.body(), NoListBean.class);
                        // An error HTTP status has no body, which parses to null: a failure.
                        if (noListBean == null) {
                            // Passing null as the throwable works because onFailure never reads
                            // it. The listener then gets 0 and no toast is shown.
                            onFailure(call, null);
                            return;
                        }
                        int status = noListBean.getStatus();
                        String errmsg = noListBean.getErrmsg();
                        // Status 200 shows a fixed success text; any other status shows the
                        // server's errmsg.
                        ToastUtils.setToast(context, status == 200 ? "添加成功" : errmsg);
                        if (onSuccessListener != null) {
                            onSuccessListener.onSuccess(status == 200 ? 1 : 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A network failure shows no toast; only the listener learns of it.
                        if (onSuccessListener != null) {
                            onSuccessListener.onSuccess(0);
                        }
                    }
                });
    }

    /**
     * Receives 1 for status 200 and 0 for every other outcome.
     */
    public interface OnSuccessListener {
        void onSuccess(int result);
    }
}
