/*
 * Checks the server for a newer app version and guides the install. updata sends a signed request,
 * progressJson parses the reply, and isUpdataApp reads the first list entry. isUpData then shows
 * the update dialog, and loadApp downloads the APK. The download callback installs the file only
 * after isSignedLikeThisApp finds the same package name and signatures as the running app. Each
 * step runs from the previous step's callback, and network, download and signature failures are
 * only logged.
 */
package com.braderen.mm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.maning.updatelibrary.InstallUtils;
import com.orhanobut.logger.Logger;
import com.braderen.mm.R;
import com.braderen.mm.bean.UpDataBean;
import com.braderen.mm.widget.Api;
import com.braderen.mm.widget.UrlParams;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpDataUtils {

    public static void updata(Activity activity) {
        // The request has no parameters of its own; mapSort adds nonce, curtime, referer, version
        // and the token.
        Map<String, String> map = new HashMap<>();
        Map<String, String> mapSort = SecretUtils.mapSort(map);
        Api.getInstance().service.call(UrlParams.PARAMS_UPDATA_VERSION, mapSort).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // On an error status response.body() is null, which progressJson treats as empty,
                // so nothing happens.
                progressJson(response.body(), activity);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e("失败原因--->" + t);
            }
        });
    }

    private static void progressJson(String json, Activity activity) {
        if (!TextUtils.isEmpty(json) && NormalUtils.isGoodJson(json)) {
            Logger.e("更新--->" + json);
            Gson gson = new Gson();
            UpDataBean upDataBean = gson.fromJson(json, UpDataBean.class);
            // Only status 200 continues, and only the first entry of the list is used.
            if (upDataBean.getStatus() == 200) {
                List<UpDataBean.ListBean> listBeans = upDataBean.getList();
                UpDataBean.ListBean listBean = listBeans.get(0);
                isUpdataApp(activity, listBean);
            }
        }
    }

    private static void isUpdataApp(Activity activity, UpDataBean.ListBean listBean) {
        String isnew = listBean.getIsnew();//0:不是最新 1: 是最新
        String version = listBean.getVersion();
        // "1" means already up to date and only logs the version; "0" opens the update dialog; any
        // other value, including null, does nothing.
        if ("1".equals(isnew)) {
            Logger.e("版本信息--->" + version);
        } else if ("0".equals(isnew)) {
            String url = listBean.getUrl();
            String force = listBean.getAndroidForce();
            String infos = listBean.getAndroidInfo();
            isUpData(activity, url, force, infos);
        }
    }

    private static void isUpData(Activity activity, String url, String force, String infos) {
        View view = View.inflate(activity,R.layout.apk_updata_info,null);
        // The custom view is set on the window after show(), so it replaces the layout the
        // AlertDialog installs when shown.
        Dialog dialog = new AlertDialog.Builder(activity,R.style.dialog).create();
        dialog.show();
        Window window=dialog.getWindow();
        window.setContentView(view);
        ImageView install_apk_cancel= view.findViewById(R.id.install_apk_cancel);
        TextView install_apk_sure=view.findViewById(R.id.install_apk_sure);
        TextView tv_updata_app=view.findViewById(R.id.tv_updata_app);
        // Any force value other than "0", including null, stops the dialog from closing on back
        // presses or outside taps; only "0" marks an optional update.
        if (!"0".equals(force)) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        tv_updata_app.setText(infos);

        install_apk_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an optional update the close icon just dismisses the dialog. For a forced
                // update it asks for confirmation: confirming exits the whole app through
                // AppManager, and declining leaves the update dialog open.
                if ("0".equals(force)) {
                    dialog.dismiss();
                } else {
                    DialogUtils.alertTitleDialog(activity, "确定", "取消", "取消更新将无法使用", new DialogUtils.SetAlertDialogListener() {
                        @Override
                        public void onPositive() {
                            AppManager.getInstance().AppExit();
                        }
                        @Override
                        public void onNegative() {
                        }
                    });
                }
            }
        });

        install_apk_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress after this point is reported only through the download callbacks, not
                // through this dialog.
                loadApp(activity, url);
                dialog.dismiss();
            }
        });
    }

    /**
     * 下载最新的APP并安装
     */
    private static void loadApp(Activity activity, String url) {
        InstallUtils.with(activity)
                .setApkUrl(url)
                .setApkName("update")
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        ToastUtils.setToast(activity, "正在后台下载");
                    }

                    @Override
                    public void onComplete(String path) {
                        Logger.e("下载完成");
                        // The downloaded file is checked first, so a package with another name or
                        // signature set is never handed to the installer.
                        if (!isSignedLikeThisApp(activity, path)) {
                            Logger.e("安装包签名与当前应用不一致");
                            return;
                        }
                        // From Android 8.0 the app needs the user's permission to install
                        // packages. Without it, the unknown-sources settings screen for this app
                        // opens with request code 1000, and this callback ends without installing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                            if (!haveInstallPermission) {
                                Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                activity.startActivityForResult(intent, 1000);
                                return;
                            }
                        }

                        InstallUtils.installAPK(activity, path, new InstallUtils.InstallCallBack() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFail(Exception e) {
                            }
                        });

                    }

                    @Override
                    public void onLoading(long total, long current) {
                        Logger.e("下载中");
                    }

                    @Override
                    public void onFail(Exception e) {
                        Logger.e("下载失败--->" + e.toString());
                    }

                    @Override
                    public void cancle() {
                        Logger.e("取消下载");
                    }
                }).startDownload();
    }

    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private static boolean isSignedLikeThisApp(Activity activity, String path) {
        // Returns true only when the archive can be parsed, has at least one signature, carries
        // this app's package name, and has a signature set equal to the installed app's. For
        // example, one matching certificate on both sides gives true, while an extra certificate
        // on either side gives false.
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Sets are compared so that the order of signatures in the two arrays does not matter;
            // Signature equality compares the encoded bytes.
            Set<Signature> expected = new HashSet<>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package record counts as a mismatch.
            return false;
        }
    }

}
