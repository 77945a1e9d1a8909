/*
 * Collects a feedback text and a contact entry, sends them with the user's stored id and name, and
 * reports the server's answer. onCreate sets the layout and title, initView binds the two inputs
 * and the submit button, and setListener routes the back and submit clicks to onClick. submit()
 * checks the inputs, builds the parameter map, passes it through SecretUtils.mapSort and hands the
 * result to requestData with tag 1. The reply text arrives in getData, which shows the server
 * message and, on status 200, closes the screen one second later.
 */
package com.braderen.mm.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.NoListBean;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.StringUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.widget.UrlParams;

import java.util.HashMap;
import java.util.Map;

/**
 *  描述：意见反馈界面
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_feed_back;
    private EditText et_connection;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        isShowTitle(1,"意见反馈","");

    }

    @Override
    protected void initView() {
        et_feed_back=findViewById(R.id.et_feed_back);
        et_connection=findViewById(R.id.et_connection);
        tv_submit=findViewById(R.id.tv_submit);


    }

    @Override
    public void initData() {
        super.initData();

        // Hides mpb at once, since nothing is requested when the screen opens; the only request is
        // the one sent on submit.
        mpb.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        super.setListener();
        // iv_back is inherited from the base activity, so this screen only has to attach the
        // listener.
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                NormalUtils.hideSoftInput(this);//如果有键盘输入，先隐藏键盘
                AppManager.getInstance().finishActivity();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit()
    {
        String feedback = StringUtils.getContent(et_feed_back);//意见反馈
        String connection = StringUtils.getContent(et_connection);//联系方式
        // Both fields must be non-empty; if either is blank, only the toast below runs and no
        // request is sent.
        if(!TextUtils.isEmpty(feedback)&&!TextUtils.isEmpty(connection)){
            Map<String,String> map = new HashMap<>();
            map.put("content",feedback);
            map.put("link",connection);
            // The type is always sent as the fixed value "1"; only content and link come from the
            // user.
            map.put("type","1");
            map.put("username",GlobalConstant.USERNAME);
            map.put("uid",GlobalConstant.USER_ID);
            // The sorted map returned here is what gets sent, not the map built above.
            Map<String,String> hashMap = SecretUtils.mapSort(map);//加密


            // Tag 1 is the only tag this screen uses, so getData does not branch on the tag.
            requestData(UrlParams.PARAMS_ADDADVISE,hashMap,1);
        }else{
            ToastUtils.setToast(this,"请完善反馈内容");
        }


    }


    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        Logger.e("意见反馈--->"+body);
        // The reply is read as NoListBean, and only its status and errmsg are used.
        NoListBean feedBackBean=new Gson().fromJson(body,NoListBean.class);
        int status=feedBackBean.getStatus();
        String errmsg=feedBackBean.getErrmsg();
        if(status==200){
            ToastUtils.setToast(this,errmsg);
            // Closing waits 1000 ms, so the success toast is on screen before the activity
            // finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NormalUtils.hideSoftInput(FeedBackActivity.this);//如果有键盘输入，先隐藏键盘
                    AppManager.getInstance().finishActivity();
                }
            },1000);

        }else{
            // On any status other than 200 the screen stays open with the inputs intact, so the
            // user can send again.
            ToastUtils.setToast(this,errmsg);
        }



    }
}
