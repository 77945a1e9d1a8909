/*
 * Lets the signed-in user edit their profile. It shows the avatar and nickname held in
 * GlobalConstant, replaces the avatar, opens the password screen and submits a new nickname. A new
 * avatar goes from the picker (request code 2) through Luban compression to a multipart upload.
 * requestData tags the upload 1 and the nickname update 2, and getData branches on the same tags.
 * A successful upload writes the new URL to GlobalConstant and CacheUtils at once. A successful
 * nickname change updates GlobalConstant one second later, just before the screen closes.
 */
package com.braderen.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.activity.login.FindPasswordActiviy;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.bean.PicBean;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.CacheUtils;
import com.braderen.mm.utils.GlideUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.StringUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.utils.UploadPicUtils;
import com.braderen.mm.widget.UrlParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView civ_person_info_header;
    private TextView tv_person_info_change_header, tv_is_nick,tv_person_info_commit;//是否修改过用户名，提交
    private EditText et_person_info_nickname;
    private LinearLayout ll_change_pwd;//修改密码

    /**
     * Kept as a field so the delayed runnable in getData reads the nickname that was actually
     * submitted.
     */
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);

        isShowTitle(1, "编辑资料", "");
    }

    @Override
    protected void initView() {
        civ_person_info_header = findViewById(R.id.civ_person_info_header);
        tv_person_info_change_header = findViewById(R.id.tv_person_info_change_header);
        tv_is_nick = findViewById(R.id.tv_is_nick);
        et_person_info_nickname = findViewById(R.id.et_person_info_nickname);
        ll_change_pwd = findViewById(R.id.ll_change_pwd);
        tv_person_info_commit = findViewById(R.id.tv_person_info_commit);
    }

    @Override
    public void initData() {
        super.initData();

        setData();
    }

    private void setData() {
        // No request is made on open; the screen is filled only from GlobalConstant.
        mpb.setVisibility(View.GONE);

        //设置是否修改过用户名
        if (!TextUtils.isEmpty(GlobalConstant.NICKNAME)){
            // tv_is_nick appears only when there is no nickname yet.
            tv_is_nick.setVisibility(View.GONE);
        }else {
            tv_is_nick.setVisibility(View.VISIBLE);
        }

        //设置头像
        Glide.with(ZXApplication.getInstance())
                .load(GlobalConstant.AVATAR)
                .into(civ_person_info_header);

        //设置昵称
        et_person_info_nickname.setText(GlobalConstant.NICKNAME);
        //光标移到末尾
        et_person_info_nickname.setSelection(et_person_info_nickname.getText().length());
    }

    @Override
    public void setListener() {
        super.setListener();

        iv_back.setOnClickListener(this);
        tv_person_info_change_header.setOnClickListener(this);
        ll_change_pwd.setOnClickListener(this);
        tv_person_info_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                AppManager.getInstance().finishActivity();
                break;
            case R.id.tv_person_info_change_header://更换头像
                // Request code 2 must match the check in onActivityResult, or the picked images
                // are ignored.
                UploadPicUtils.uploadPic(ChangeInfoActivity.this,2);
                break;
            case R.id.ll_change_pwd://修改密码
                startActivity(new Intent(ChangeInfoActivity.this, FindPasswordActiviy.class));
                break;
            case R.id.tv_person_info_commit://确认修改
                changeNickname();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with code 2 that were not cancelled are handled.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // A null or empty selection ends here, so nothing is compressed or uploaded.
            if (selectList==null||selectList.size()<=0){
                return;
            }

            // Each selected file is compressed and uploaded on its own, so picking three images
            // starts three uploads and three tag-1 replies.
            for (int i = 0; i < selectList.size(); i++) {
                File file = new File(selectList.get(i).getPath());
                LuBan(file);
            }
        }
    }

    //鲁班压缩图片
    private void LuBan(File file) {
        // Compression runs asynchronously; the upload starts only from onSuccess with the
        // compressed file, not the original one.
        Luban.with(this)
                .load(file)                     //传入要压缩的图片
                .putGear(1)                     //压缩档位
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，上传压缩后的图片文件
                        upFile(file);
                    }

                    // On failure nothing runs: no upload starts and the user sees no message.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用

                    }
                }).launch();    //启动压缩
    }

    /**
     * 上传文件
     */
    private void upFile(File file) {
        //把用户ID和号码传过去
        Map<String, String> paramsMap = new HashMap<>();
        // The user id and username from GlobalConstant identify who owns the new avatar.
        paramsMap.put("uid", GlobalConstant.USER_ID);
        paramsMap.put("username", GlobalConstant.USERNAME);
        paramsMap.put("type", "1");
        //签名混淆
        Map<String, String> map1 = SecretUtils.mapSort(paramsMap);

        // The whole compressed file becomes the request body, sent as multipart form data.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "file" and keeps the compressed file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        // This overload takes the signed map together with the file part, and tag 1 routes the
        // reply to the upload branch.
        requestData(map1, body, 1);
    }

    /**
     * 修改个人信息
     */
    private void changeNickname(){
        // Read into the field so a later success can still apply this exact value.
        nickname = StringUtils.getContent(et_person_info_nickname);
        // An empty nickname is rejected locally and no request is sent.
        if (TextUtils.isEmpty(nickname)){
            ToastUtils.setToast(ChangeInfoActivity.this,"请输入昵称");
        }else {
            //把用户ID和号码传过去
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("uid",GlobalConstant.USER_ID);
            paramsMap.put("username",GlobalConstant.USERNAME);
            paramsMap.put("nickname",nickname);

            //签名混淆
            Map<String, String> map = SecretUtils.mapSort(paramsMap);
            // Tag 2 routes the reply to the nickname branch of getData.
            requestData(UrlParams.PARAMS_SET_USERINFO,map,2);
        }
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag){
            //上传图片
            case 1:
                Logger.e("上传图片--->"+body);
                PicBean picBean = new Gson().fromJson(body, PicBean.class);
                int status = picBean.getStatus();
                ToastUtils.setToast(ChangeInfoActivity.this,""+status);
                String errmsg = picBean.getErrmsg();
                // Only status 200 changes the avatar; any other status shows errmsg.
                if (status==200){
                    // The new URL is read from the first list element of the reply.
                    String url = picBean.getList().get(0).getUrl();
                    //设置头像
                    GlideUtils.image(civ_person_info_header,url);
                    //更新本地头像
                    GlobalConstant.AVATAR = url;
                    // Cached as well as set globally, so the new avatar is also held by CacheUtils
                    // under "avatar".
                    CacheUtils.putString(ZXApplication.getInstance(),"avatar",url);
                }else {
                    ToastUtils.setToast(ChangeInfoActivity.this,errmsg);
                }
                break;
            //修改个人信息
            case 2:
                Logger.e("修改个人信息--->"+body);
                NoListBean noListBean = new Gson().fromJson(body,NoListBean.class);
                int statusInfo = noListBean.getStatus();
                String errmsgInfo = noListBean.getErrmsg();
                // On success both the global update and the closing of the screen wait 1 000 ms,
                // so the toast has a moment before the screen goes.
                if (statusInfo==200){
                    //延迟关闭
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The global nickname changes only here, after the server has
                            // confirmed the update.
                            GlobalConstant.NICKNAME = nickname;

                            ToastUtils.setToast(ChangeInfoActivity.this,errmsgInfo);
                            AppManager.getInstance().finishActivity();
                        }
                    }, 1000);
                }else {
                    ToastUtils.setToast(ChangeInfoActivity.this,errmsgInfo);
                }
                break;
        }
    }
}
