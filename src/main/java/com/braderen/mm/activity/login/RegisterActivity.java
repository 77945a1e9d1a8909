/*
 * Runs phone-number sign-up: the user asks for an SMS code, types a password twice and submits,
 * and can instead start a QQ, WeChat or Weibo login. Each server call builds a parameter map,
 * passes it through SecretUtils.mapSort and hands it to requestData with a tag. getData switches
 * on that same tag to parse the JSON reply: 1 is the code request and 2 is registration. A
 * successful code request starts a 60-second countdown that locks the send button. A successful
 * registration copies the returned user fields into GlobalConstant and CacheUtils, then closes the
 * screen.
 */
package com.braderen.mm.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.braderen.mm.bean.SmsBean;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.CacheUtils;
import com.braderen.mm.utils.LoginUtils;
import com.braderen.mm.utils.MD5Encoder;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.SpanUtils;
import com.braderen.mm.utils.StringUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_reg_back;
    private EditText et_reg_username, et_reg_sms, et_reg_pwd, et_sure_pwd;
    private TextView tv_send_sms, btn_reg, tv_reg_agreement,tv_third_qq,tv_third_wechat,tv_third_weibo;//发送验证码，注册，用户协议,qq，微信，微博
    /**
     * Countdown for the send-code button. It stays null until the first successful code reply, so
     * onDestroy checks it before cancelling.
     */
    private MyCount count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        isShowTitle(5, "", "");
    }

    @Override
    protected void initView() {
        iv_reg_back = findViewById(R.id.iv_reg_back);
        et_reg_username = findViewById(R.id.et_reg_username);
        et_reg_sms = findViewById(R.id.et_reg_sms);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        et_reg_pwd = findViewById(R.id.et_reg_pwd);
        et_sure_pwd = findViewById(R.id.et_sure_pwd);
        btn_reg = findViewById(R.id.btn_reg);
        tv_reg_agreement = findViewById(R.id.tv_reg_agreement);
        tv_third_qq = findViewById(R.id.tv_third_qq);
        tv_third_wechat = findViewById(R.id.tv_third_wechat);
        tv_third_weibo = findViewById(R.id.tv_third_weibo);

        //设置协议的颜色
        tv_reg_agreement.setText(new SpanUtils(RegisterActivity.this)
                .append("注册即代表同意")
                .setForegroundColor(getResources().getColor(R.color.color_f))
                .append("《设易智选注册协议》")
                .setForegroundColor(getResources().getColor(R.color.color_e70))
                .create());
    }

    @Override
    public void initData() {
        super.initData();
        // Hidden at once because nothing is fetched when the screen opens; requests start only
        // from button clicks.
        mpb.setVisibility(View.GONE);

        //三方登录
        LoginUtils loginUtils = new LoginUtils();
        // The callback only closes a screen through AppManager; the loginUtils object itself is
        // not kept after this method returns.
        loginUtils.setOnThreeLoginListener(new LoginUtils.OnThreeLoginListener() {
            @Override
            public void loginListener() {
                AppManager.getInstance().finishActivity();
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();

        iv_reg_back.setOnClickListener(this);
        tv_send_sms.setOnClickListener(this);
        btn_reg.setOnClickListener(this);//注册
        tv_reg_agreement.setOnClickListener(this);//用户协议
        tv_third_qq.setOnClickListener(this);//qq
        tv_third_wechat.setOnClickListener(this);//wechat
        tv_third_weibo.setOnClickListener(this);//weibo

        //监听手机号
        et_reg_username.addTextChangedListener(change);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, so each new button needs its own case here as
        // well as a setOnClickListener call in setListener.
        switch (v.getId()) {
            case R.id.iv_reg_back:
                // The keyboard is hidden before finishing so it does not stay open over the screen
                // underneath.
                NormalUtils.hideSoftInput(this);
                AppManager.getInstance().finishActivity();
                break;
            case R.id.tv_send_sms:
                sendMsg();
                break;
            case R.id.btn_reg:
                register();
                break;
            case R.id.tv_reg_agreement:
                startActivity(new Intent(RegisterActivity.this, AgreementActivity.class));
                break;
            case R.id.tv_third_qq:
                // The platform is chosen by passing that SDK's NAME constant to the shared static
                // login helper.
                LoginUtils.login(this, QQ.NAME);
                break;
            case R.id.tv_third_wechat:
                LoginUtils.login(this, Wechat.NAME);
                break;
            case R.id.tv_third_weibo:
                LoginUtils.login(this, SinaWeibo.NAME);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendMsg() {
        String phone = StringUtils.getContent(et_reg_username);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("type","1");
        //签名混淆
        Map<String, String> map = SecretUtils.mapSort(paramsMap);
        // Tag 1 sends the reply to the SMS branch of getData.
        requestData(UrlParams.PARAMS_CODE, map, 1);
    }

    /**
     * 注册
     */
    private void register() {
        //手机号
        String phone = StringUtils.getContent(et_reg_username);
        //验证码
        String sms = StringUtils.getContent(et_reg_sms);
        //密码
        String pwd = StringUtils.getContent(et_reg_pwd);
        //确认密码
        String surePwd = StringUtils.getContent(et_sure_pwd);

        // The checks run in order and stop at the first failure, so only one toast appears. For
        // example, an empty phone field shows only the phone prompt, even if the passwords also
        // differ.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.setToast(this, "请输入手机号");
        } else if (!NormalUtils.isPhoneNum(phone)) {
            ToastUtils.setToast(this, "请输入正确的手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.setToast(this, "请输入密码");
        } else if (TextUtils.isEmpty(surePwd)) {
            ToastUtils.setToast(this, "再次输入密码");
        } else if (!pwd.equals(surePwd)) {
            ToastUtils.setToast(this, "两次密码输入不一致");
        } else {
            //将密码加密
            String encode = MD5Encoder.encode(pwd);
            // Only the MD5 digest of the password goes into the request; the plain text is never
            // placed in the map.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("username", phone);
            paramsMap.put("password", encode);
            paramsMap.put("code", sms);

            //签名混淆
            Map<String, String> map = SecretUtils.mapSort(paramsMap);
            // Tag 2 sends the reply to the registration branch of getData.
            requestData(UrlParams.PARAMS_REGISTER, map, 2);
        }
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        switch (tag) {
            //获取短信验证码
            case 1:
                Logger.e("获取短信验证码--->" + body);
                SmsBean smsBean = new Gson().fromJson(body, SmsBean.class);
                int status = smsBean.getStatus();
                String errmsg = smsBean.getErrmsg();
                // A status of 200 counts as success; any other value shows the server's errmsg
                // instead.
                if (status == 200) {
                    // Runs for 60 000 ms in total and ticks every 1 000 ms, and a new timer object
                    // is built for each successful request.
                    count = new MyCount(60000, 1000);
                    count.start();
                } else {
                    ToastUtils.setToast(RegisterActivity.this, errmsg);
                }
                break;
            //注册
            case 2:
                Logger.e("注册数据--->" + body);
                LoginBean loginBean = new Gson().fromJson(body, LoginBean.class);
                int statusLogin = loginBean.getStatus();
                String errmsg2 = loginBean.getErrmsg();
                if (statusLogin == 200) {
                    // The user record is read from the first element of the returned list.
                    LoginBean.ListBean listBean = loginBean.getList().get(0);
                    String avatar = listBean.getAvatar();
                    String nickname = listBean.getNickname();
                    String uid = listBean.getUid();
                    String username = listBean.getUsername();

                    //存入全局变量
                    GlobalConstant.USER_ID = uid;
                    // The global fields are filled first so screens opened later see the new user
                    // without reading the cache.
                    GlobalConstant.AVATAR = avatar;
                    GlobalConstant.NICKNAME = nickname;
                    GlobalConstant.USERNAME =  username;

                    //存进本地
                    CacheUtils.putString(ZXApplication.getInstance(), "userid", uid);
                    CacheUtils.putString(ZXApplication.getInstance(), "username", username);
                    // The password entry is overwritten with an empty string, not with the typed
                    // password.
                    CacheUtils.putString(ZXApplication.getInstance(), "password", "");
                    CacheUtils.putString(ZXApplication.getInstance(), "avatar", avatar);
                    CacheUtils.putString(ZXApplication.getInstance(), "nickname", nickname);
                    //注册成功退出
                    NormalUtils.hideSoftInput(this);
                    // Closing the screen happens only on success; on failure the user stays here
                    // to correct the input.
                    AppManager.getInstance().finishActivity();
                } else {
                    ToastUtils.setToast(RegisterActivity.this, errmsg2);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, which would otherwise keep updating tv_send_sms after
        // the activity is gone.
        if (count != null) {
            count.cancel();
        }
    }

    /**
     * Turns the send-code label into a seconds countdown and blocks repeat taps until it ends.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_send_sms.setText("发送验证码");
            // Restores the label and makes the button tappable again once the full 60 s have
            // passed.
            tv_send_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59 400 ms remaining shows as "59s".
            tv_send_sms.setText((millisUntilFinished / 1000) + "s");
            tv_send_sms.setClickable(false);
        }
    }

    /**
     * Only onTextChanged acts. It swaps the register button's background depending on whether the
     * phone field holds any text.
     */
    TextWatcher change = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the look changes; the button's click listener stays active, and register()
            // still runs its own checks.
            if (s.length() > 0) {
                btn_reg.setBackground(getResources().getDrawable(R.drawable.can_click));
            } else {
                btn_reg.setBackground(getResources().getDrawable(R.drawable.uncan_click));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
