/*
 * Base for fragments that inflate the layout given by setLayoutResourceID and then initialise in a
 * fixed order. initView gets the new view in onViewCreated, and initData and setListener follow
 * once the host activity has been created. onAttach keeps the host in mActivity. The requestData
 * overloads match the activity's: valid JSON goes to getData with the caller's tag. Unlike the
 * activity, a network failure is also passed to getError.
 */
package com.braderen.mm.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.widget.Api;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    private View mContentView;
    /**
     * Set in onAttach by casting the context. The cast throws unless the host extends
     * AppCompatActivity.
     */
    public AppCompatActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置资源文件
        mContentView = inflater.inflate(setLayoutResourceID(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化控件
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has already called initView, so views found there are ready for
        // initData and setListener.
        initData();
        setListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    public boolean goBack() {
        return false;
    }

    /**
     * Gives the layout that onCreateView inflates; it is inflated without being attached to the
     * container.
     */
    protected abstract int setLayoutResourceID();

    /**
     * Receives the inflated root view, so subclasses look up their views on it.
     */
    public abstract void initView(View view);

    public void initData() {
    }

    public void setListener() {
    }

    /**
     * 请求接口，结果按tag回调getData，失败回调getError
     */
    public void requestData(String left, String right, Map<String, String> map, final int tag) {
        Api.getInstance().service.call(left, right, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                if (!NormalUtils.isGoodJson(response.body())) {
                    return;
                }
                Logger.json(response.body());
                getData(response.body(), tag);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(String.valueOf(t.getMessage()));
                Logger.e(String.valueOf(t.getLocalizedMessage()));
                // Appending "" turns a null message into the string "null" rather than passing
                // null on.
                getError(t.getMessage()+"");
            }
        });
    }

    /**
     * 请求接口，结果按tag回调getData，失败回调getError
     */
    public void requestData(String right, final Map<String, String> map, final int tag) {
        Api.getInstance().service.call(right, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only this overload also logs the raw body before the checks, including empty
                // ones.
                Logger.e(response.body());
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                if (!NormalUtils.isGoodJson(response.body())) {
                    return;
                }
                Logger.json(response.body());
                getData(response.body(), tag);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(String.valueOf(t.getMessage()));
                Logger.e(String.valueOf(t.getLocalizedMessage()));
                getError(t.getMessage()+"");
            }
        });
    }

    /**
     * 带MultipartBody.Part（图片，视频）
     */
    public void requestData(Map<String, String> map, MultipartBody.Part part, final int tag) {
        Api.getInstance().service.call(map, part).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                if (!NormalUtils.isGoodJson(response.body())) {
                    return;
                }
                Logger.json(response.body());
                getData(response.body(), tag);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(String.valueOf(t.getMessage()));
                Logger.e(String.valueOf(t.getLocalizedMessage()));
                getError(t.getMessage()+"");
            }
        });
    }

    /**
     * 获取json（有tag）
     */
    public void getData(String body, int tag) {
    }

    /**
     * Called only from onFailure. Empty or invalid bodies reach neither getData nor this method.
     */
    public void getError(String msg){

    }
}
