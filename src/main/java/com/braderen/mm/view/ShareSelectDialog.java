/*
 * Bottom dialog that shares a server-described item to WeChat, WeChat Moments, QQ or Sina Weibo
 * through ShareSDK, or copies its link. Each request posts id, type and actiontype plus a share
 * tag, and the first list entry of the reply supplies url, title, intro and preview image.
 * bindView fires a tag "5" request that only fills url for the copy action, while a platform tap
 * sets platForm, requests with that platform's tag and dismisses at once, so the share itself
 * starts later from the network callback. initShareParams builds sp from the entry and platForm,
 * and shareContent hands sp to the chosen platform.
 */
package com.braderen.mm.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.R;
import com.braderen.mm.bean.ShareBean;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.widget.Api;
import com.braderen.mm.widget.UrlParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.shaohui.bottomdialog.BaseBottomDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择分享的平台的dialog
 */
@SuppressLint("ValidFragment")
public class ShareSelectDialog extends BaseBottomDialog implements View.OnClickListener {


    /**
     * Read by initShareParams when the reply arrives; each value set in onClick equals the tag
     * sent: 1 WeChat, 2 Moments, 3 QQ, 4 Weibo.
     */
    private int platForm=0;//0代表默认；1代表微信，2代表朋友圈...
    /**
     * Rebuilt by initShareParams for each share.
     */
    private Platform.ShareParams sp;
    private Context context;
    private PlatformActionListener paListener;
    /**
     * Set from any status-200 reply, including the prefetch, and read by the copy action and the
     * share params.
     */
    private String url;
    private String id;
    private String type;
    private String actiontype;

    public ShareSelectDialog(Context context, String id, String type, String actiontype) {
        this.context = context;
        this.id = id;
        this.type = type;
        this.actiontype = actiontype;
    }


    @Override
    public int getLayoutRes() {
        return R.layout.dialog_layout;
    }

    @Override
    public void bindView(View v) {


        TextView iv_wechat = v.findViewById(R.id.iv_wechat);
        TextView iv_wechat_friend = v.findViewById(R.id.iv_wechat_friend);
        TextView iv_sina = v.findViewById(R.id.iv_sina);
        TextView iv_qq = v.findViewById(R.id.iv_qq);
        TextView iv_copy_url = v.findViewById(R.id.iv_copy_url);
        // Tag 5 matches no case in progressJson, so this prefetch only stores url for the copy
        // button.
        getDataFromNet("5");

        iv_wechat.setOnClickListener(this);
        iv_wechat_friend.setOnClickListener(this);
        iv_sina.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_copy_url.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_wechat:
                // platForm must be set before the request, because initShareParams reads it in the
                // callback after the dialog has closed.
                platForm = 1;
                getDataFromNet("1");
                dismiss();
                break;
            case R.id.iv_wechat_friend:
                platForm = 2;
                getDataFromNet("2");
                dismiss();
                break;
            case R.id.iv_sina:
                platForm = 4;
                getDataFromNet("4");
                dismiss();
                break;
            case R.id.iv_qq:
                platForm = 3;
                getDataFromNet("3");
                dismiss();
                break;
                        case R.id.iv_copy_url:
						// Before any successful reply, url is empty and the tap is ignored without
						// a toast.
						if (TextUtils.isEmpty(url)) {
							break;
						}
						ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);

						cm.setPrimaryClip(ClipData.newPlainText("text", url));
						 Toast.makeText(context, "成功复制到剪贴板", Toast.LENGTH_LONG).show();
				break;
            default:
                break;
        }


    }


    private void getDataFromNet(final String tag){

        //分享数据
        Map<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("share",tag);
        map.put("type",type);
        map.put("actiontype",actiontype);

        Map<String,String> sortMap = SecretUtils.mapSort(map);

        Api.getInstance().service
                .call(UrlParams.PARAMS_SHARE, sortMap)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        progressJson(response.body(),tag);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed request is only logged, so the user sees no feedback and no
                        // share starts.
                        Logger.e("失败原因--->"+t);
                    }
                });
    }


    /**
     * 解析json
     * @param tag 平台
     */
    private void progressJson(String json,String tag) {
        Logger.e("分享数据--->"+json);
        ShareBean shareBean = new Gson().fromJson(json, ShareBean.class);
        // Only status 200 proceeds, and only the first element of the reply's list is used.
        if (shareBean != null && shareBean.getStatus() == 200){
            ShareBean.ListBean bean = shareBean.getList().get(0);
            url = bean.getUrl();

            // Tags outside 1 to 4, such as the prefetch's 5, stop here after url is stored.
            switch (tag) {
                case "1":
                    initName(Wechat.NAME,bean);
                    break;
                case "2":
                    initName(WechatMoments.NAME,bean);
                    break;
                case "3":
                    initName(QQ.NAME,bean);
                    break;
                case "4":
                    initName(SinaWeibo.NAME,bean);
                    break;

            }
        }


    }

    private void initName(String name, ShareBean.ListBean bean) {
        shareContent(name,bean);
    }


        private void shareContent(final String platName,final ShareBean.ListBean shareBean) {

        Platform platform = ShareSDK.getPlatform(platName);
                initShareParams(shareBean);

        // Without a PlatformActionListener, the share runs with no result callback to this
        // dialog's caller.
        if (paListener!= null){
            platform.setPlatformActionListener(paListener);
        }

                platform.share(sp);





    }


    public void initShareParams(ShareBean.ListBean shareBean) {
        // 分享参数
        sp = new Platform.ShareParams();
        // 设置分享内容形式
        sp.setShareType(Platform.SHARE_TEXT);
        // This second call replaces the text type set just before, so every share is sent as a
        // webpage.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setSite(context.getString(R.string.app_name));
        String title = shareBean.getTitle();
        String intro = shareBean.getIntro();
        String image = shareBean.getPreview();

        // Weibo (platForm 4) gets the title, the url and a fixed suffix joined into the text;
        // every other platform gets the title, the intro as text, and url as both the title link
        // and the page link.
        if (platForm==4){
            sp.setText(title+url+"想看更多？下载@建E网APP");
        }else {
            sp.setTitle(title);
            sp.setText(intro);
            sp.setTitleUrl(url);
            sp.setUrl(url);//分享的url地址
        }


        // A non-empty preview url wins; otherwise logo.png in the app's files directory is used if
        // it exists, and with neither, no image is set.
        if (!TextUtils.isEmpty(image)){
            sp.setImageUrl(image);
        }else {
            //本地图标
            File file = new File(context.getFilesDir(), "logo.png");
            if (file.exists()){
                sp.setImagePath(file.getAbsolutePath());
                sp.setImageUrl("12");
            }
        }

    }


    /**
     * Returning true tells the base dialog to close on a touch outside it.
     */
    @Override
    public boolean getCancelOutside() {
        return true;
    }

    /**
     * Optional; it must be set before a platform tap's reply arrives for the caller to receive
     * that share's result.
     */
    public void setPlatformActionListener(PlatformActionListener paListener) {
        this.paListener = paListener;
    }


}
