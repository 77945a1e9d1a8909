/*
 * Signs the user in either with a username and password sent to the server or through a
 * third-party platform via LoginUtils. login() hashes the password, sorts the parameters with
 * SecretUtils.mapSort and calls requestData with tag 1. getData parses the reply and, on status
 * 200, copies the first user record into GlobalConstant's static fields and into CacheUtils before
 * closing the screen. The QQ, WeChat and Weibo buttons show progress_bar and pass the platform
 * name to LoginUtils.login. The register and forgotten-password links open their own screens.
 */
package com.braderen.mm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.LoginBean;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.CacheUtils;
import com.braderen.mm.utils.LoginUtils;
import com.braderen.mm.utils.MD5Encoder;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_login_back;
    private EditText et_login_username, et_login_password;
    private TextView btn_login, tv_new_register, tv_foreget_pwd, tv_third_qq, tv_third_wechat, tv_third_weibo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        isShowTitle(5, "", "");
    }

    /**
     * Shown when a third-party login starts. The inherited mpb is a separate indicator, hidden in
     * initData because this screen loads no page.
     */
    private ProgressBar progress_bar;
    @Override
    protected void initView() {

        iv_login_back = findViewById(R.id.iv_login_back);
        et_login_username = findViewById(R.id.et_login_username);
        et_login_password = findViewById(R.id.et_login_password);
        btn_login = findViewById(R.id.btn_login);
        tv_new_register = findViewById(R.id.tv_new_register);
        tv_foreget_pwd = findViewById(R.id.tv_foreget_pwd);
        tv_third_qq = findViewById(R.id.tv_third_qq);
        tv_third_wechat = findViewById(R.id.tv_third_wechat);
        tv_third_weibo = findViewById(R.id.tv_third_weibo);
        progress_bar = findViewById(R.id.progress_bar);

    }

    @Override
    public void initData() {
        super.initData();

        mpb.setVisibility(View.GONE);

        // The listener is set on a new LoginUtils instance; when LoginUtils calls loginListener,
        // this screen is closed through AppManager.
        new LoginUtils().setOnThreeLoginListener(new LoginUtils.OnThreeLoginListener() {
            @Override
            public void loginListener() {
                AppManager.getInstance().finishActivity();
            }
        });

    }

    @Override
    public void setListener() {
        super.setListener();

        iv_login_back.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_new_register.setOnClickListener(this);
        tv_foreget_pwd.setOnClickListener(this);
        tv_third_qq.setOnClickListener(this);
        tv_third_wechat.setOnClickListener(this);
        tv_third_weibo.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_login_back:

                NormalUtils.hideSoftInput(this);
                AppManager.getInstance().finishActivity();

                break;

            case R.id.tv_new_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_login:
                NormalUtils.hideSoftInput(this);
                login();
                break;

            case R.id.tv_foreget_pwd:
                Intent intent2 = new Intent(this, FindPasswordActiviy.class);
                startActivity(intent2);
                break;

            case R.id.tv_third_qq:
                progress_bar.setVisibility(View.VISIBLE);
                LoginUtils.login(this, QQ.NAME);
                break;

            case R.id.tv_third_wechat:
                progress_bar.setVisibility(View.VISIBLE);
                LoginUtils.login(this, Wechat.NAME);
                break;

            case R.id.tv_third_weibo:
                progress_bar.setVisibility(View.VISIBLE);
                LoginUtils.login(this, SinaWeibo.NAME);
                break;
        }

    }

    /**
     * Sends the trimmed fields as they are, leaving the outcome to the server reply that getData
     * handles.
     */
    private void login(){
        String username = et_login_username.getText().toString().trim();
        String pwd = et_login_password.getText().toString().trim();

        // The map carries the MD5Encoder digest of the password, not the typed text.
        String encode = MD5Encoder.encode(pwd);
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", encode);
        Map<String, String> stringMap = SecretUtils.mapSort(map);
        // Tag 1 is the only tag this screen sends, and getData handles only that case.
        requestData(UrlParams.PARAMS_LOGIN, stringMap, 1);
    }

    @Override
    public void getData(String result, int tag) {
        super.getData(result, tag);

        switch (tag){
            case 1:
                Logger.e("登录--->" + result);
                LoginBean loginBean = new Gson().fromJson(result, LoginBean.class);
                int status = loginBean.getStatus();
                String errmsg = loginBean.getErrmsg();
                if (status == 200){
                    // Success needs a non-empty list: get(0) throws IndexOutOfBoundsException if
                    // status is 200 but the list holds no record.
                    LoginBean.ListBean listBean = loginBean.getList().get(0);
                    String avatar = listBean.getAvatar();
                    String nickname = listBean.getNickname();
                    String uid = listBean.getUid();
                    String username = listBean.getUsername();

                    // The static fields hold the user for the running process. The CacheUtils
                    // calls below write the same values under the keys userid, username, avatar
                    // and nickname.
                    GlobalConstant.USER_ID = uid;
                    GlobalConstant.AVATAR = avatar;
                    GlobalConstant.NICKNAME = nickname;
                    GlobalConstant.USERNAME = username;

                    CacheUtils.putString(ZXApplication.getInstance(), "userid", uid);
                    CacheUtils.putString(ZXApplication.getInstance(), "username", username);
                    // The password key is written as an empty string, not as the typed or hashed
                    // password.
                    CacheUtils.putString(ZXApplication.getInstance(), "password", "");
                    CacheUtils.putString(ZXApplication.getInstance(), "avatar", avatar);
                    CacheUtils.putString(ZXApplication.getInstance(), "nickname", nickname);

                    NormalUtils.hideSoftInput(this);
                    // Reached only on status 200. Otherwise the screen stays open and shows the
                    // server's errmsg.
                    AppManager.getInstance().finishActivity();
                }else{
                    ToastUtils.setToast(this, errmsg);
                }

                break;
        }

    }

}
