/*
 * Runs the password-reset form: the user enters a phone number, requests an SMS code, then submits
 * that code with a new password typed twice. sendMsg and changePwd each build a parameter map,
 * pass it through SecretUtils.mapSort and call requestData with tag 1 or 2, and getData uses that
 * tag to tell the replies apart. A successful code request starts a 60-second MyCount that
 * relabels and disables the send button, and onDestroy cancels it. A successful reset shows the
 * server message and closes the screen.
 */
package com.braderen.mm.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.R;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.bean.SmsBean;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.MD5Encoder;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActiviy extends BaseActivity implements View.OnClickListener {

    /**
     * Null until a code request succeeds, which is why onDestroy checks it before cancelling.
     */
    private MyCount count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_activiy);

        isShowTitle(1, "找回密码", "");
    }

    private EditText et_reg_username, et_reg_sms, et_reg_pwd, et_sure_pwd;
    private TextView tv_send_sms, btn_reg;
    @Override
    protected void initView() {

        et_reg_username = findViewById(R.id.et_reg_username);
        et_reg_sms = findViewById(R.id.et_reg_sms);
        tv_send_sms = findViewById(R.id.tv_send_sms);
        et_reg_pwd = findViewById(R.id.et_reg_pwd);
        et_sure_pwd = findViewById(R.id.et_sure_pwd);
        btn_reg = findViewById(R.id.btn_reg);

    }

    @Override
    public void initData() {
        super.initData();
        mpb.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_back.setOnClickListener(this);
        tv_send_sms.setOnClickListener(this);
        btn_reg.setOnClickListener(this);

        et_reg_username.addTextChangedListener(change);
    }

    /**
     * Only the button background follows the phone field: any text gives can_click, an empty field
     * gives uncan_click. The click listener stays attached either way, so changePwd still runs and
     * applies its own checks.
     */
    TextWatcher change = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            if (charSequence.length() > 0){
                btn_reg.setBackground(getResources().getDrawable(R.drawable.can_click));
            }else {
                btn_reg.setBackground(getResources().getDrawable(R.drawable.uncan_click));
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                NormalUtils.hideSoftInput(this);
                AppManager.getInstance().finishActivity();
                break;
            case R.id.tv_send_sms:
                sendMsg();

                break;
            case R.id.btn_reg:
                changePwd();
                break;
        }
    }

    /**
     * 发送短信
     */
    private void sendMsg() {

        // The trimmed phone is sent as typed. A rejection comes back as a non-200 status whose
        // errmsg getData toasts.
        String phone = et_reg_username.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "2");
        Map<String, String> stringMap = SecretUtils.mapSort(map);
        // Tag 1 marks this as the code request, so getData starts the countdown when its reply
        // succeeds.
        requestData(UrlParams.PARAMS_CODE, stringMap, 1);

    }

    private void changePwd(){
        String phone = et_reg_username.getText().toString().trim();
        String sms = et_reg_sms.getText().toString().trim();
        String pwd = et_reg_pwd.getText().toString().trim();
        String surePwd = et_sure_pwd.getText().toString().trim();

        // Checks run in order and only the first failure is toasted. For example, with phone and
        // code filled but passwords "abc" and "abd", the flow reaches the mismatch toast and
        // nothing is sent. Because every value is trimmed, "abc " and "abc" count as equal.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.setToast(this, "请输入手机号");
        }else if (!NormalUtils.isPhoneNum(phone)) {
            ToastUtils.setToast(this, "请输入正确的手机号");
        }else if (TextUtils.isEmpty(sms)) {
            ToastUtils.setToast(this, "请输入验证码");
        }else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.setToast(this, "请输入密码");
        }else if (TextUtils.isEmpty(surePwd)) {
            ToastUtils.setToast(this, "再次输入密码");
        }else if (!pwd.equals(surePwd)) {
            ToastUtils.setToast(this, "两次密码输入不一致");
        }else{
            // Only the MD5Encoder result goes into the map, not the typed password. The phone
            // number is sent under the username key.
            String encode = MD5Encoder.encode(pwd);
            Map<String, String> map = new HashMap<>();
            map.put("username", phone);
            map.put("password", encode);
            map.put("code", sms);
            Map<String, String> stringMap = SecretUtils.mapSort(map);
            requestData(UrlParams.PARAMS_FPWD, stringMap, 2);
        }

    }

    @Override
    public void getData(String result, int tag) {
        super.getData(result, tag);

        switch (tag){
            case 1:
                Logger.e("获取短信验证码--->" + result);
                // Gson throws on malformed JSON, so a reply that does not parse ends this callback
                // before any toast or timer.
                SmsBean smsBean = new Gson().fromJson(result, SmsBean.class);
                int status = smsBean.getStatus();
                String errmsg = smsBean.getErrmsg();
                if (status == 200){
                    // 60000 ms in 1000 ms steps gives roughly sixty onTick calls before onFinish
                    // restores the label and clickability.
                    count = new MyCount(60000, 1000);
                    count.start();
                }else{
                    ToastUtils.setToast(this, errmsg);
                }
                break;

            case 2:

                Logger.e("修改密码--->" + result);
                NoListBean noListBean = new Gson().fromJson(result, NoListBean.class);
                int status2 = noListBean.getStatus();
                String errmsg2 = noListBean.getErrmsg();
                if (status2 == 200){
                    ToastUtils.setToast(this, errmsg2);
                    // On success the server's message is still shown, and then this screen is
                    // closed through AppManager.
                    AppManager.getInstance().finishActivity();
                }else{
                    ToastUtils.setToast(this, errmsg2);
                }

                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from writing to tv_send_sms after the activity is destroyed.
        if (count != null) {
            count.cancel();
        }
    }

    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_send_sms.setText("发送验证码");
            tv_send_sms.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42,500 ms left shows "42s". Clickable is set false on
            // every tick, and the button only becomes usable again in onFinish.
            tv_send_sms.setText((millisUntilFinished/1000) + "s");
            tv_send_sms.setClickable(false);
        }
    }

}
