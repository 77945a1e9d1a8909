/*
 * Builds the app's single Retrofit service, which returns replies as plain strings and runs its
 * callbacks on the main thread.
 */
package com.braderen.mm.widget;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit入口. 系统属性 api.url 可替换服务器地址(测试指向本机的替身后台).
 */
public class Api {
    private static Api instance;
    public final ApiService service;

    private Api() {
        // api.url is read only when the instance is built, so changing it later needs a new
        // instance.
        String url = System.getProperty("api.url", ConstantUtils.PRE_URL + "/");
        if (!url.endsWith("/")) {
            url += "/";
        }
        service = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                // 回调切回主线程
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable r) {
                        new Handler(Looper.getMainLooper()).post(r);
                    }
                })
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that concurrent first calls create one instance.
     */
    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }
}
