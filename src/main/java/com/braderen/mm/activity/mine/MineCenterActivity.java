/*
 * Shows the profile header and account menu, and handles logging out. Each onResume checks
 * GlobalConstant.USER_ID: when it is set, the user's info is requested with tag 1 and getData
 * fills the avatar and nickname from the first list entry; when it is empty, the default avatar
 * and a login label are shown. Clicks on edit, favourites and feedback open their screens only
 * when NormalUtils.isLogin returns true, while home and clear cache act at once. Logout blanks
 * GlobalConstant.USER_ID and the cached login keys, which is what makes the next onResume take the
 * logged-out branch.
 */
package com.braderen.mm.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.bean.LoginBean;
import com.braderen.mm.ui.MainActivity;
import com.braderen.mm.utils.CacheUtils;
import com.braderen.mm.utils.GlideUtils;
import com.braderen.mm.utils.MyDataCleanManager;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.widget.UrlParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：个人中心
 */
public class MineCenterActivity extends BaseActivity implements View.OnClickListener{

    private RoundedImageView riv;//背景
    private CircleImageView civ;//头像
    private TextView tv_nickname;//昵称
    private ImageView iv_bianji;//编辑
    private ImageView iv_home;//主页
    private TextView tv_my_order;//我的收藏
    private TextView tv_clear_cache;//清除缓存
    private TextView tv_feed_back;//意见反馈
    private TextView tv_exit_login;//退出登录


    /**
     * Default avatar, shown when no user id is set and again right after logout.
     */
    private String url="http://res1.cdn.example/images/defaulthead.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_center);
        isShowTitle(5,"","");
    }


    @Override
    protected void initView() {
        riv=findViewById(R.id.riv);
        civ=findViewById(R.id.civ);
        tv_nickname=findViewById(R.id.tv_nickname);
        iv_bianji=findViewById(R.id.iv_bianji);
        iv_home=findViewById(R.id.iv_home);
        tv_my_order=findViewById(R.id.tv_my_order);
        tv_clear_cache=findViewById(R.id.tv_clear_cache);
        tv_feed_back=findViewById(R.id.tv_feed_back);
        tv_exit_login=findViewById(R.id.tv_exit_login);

    }


    @Override
    public void initData() {
        super.initData();
        // Hides mpb on creation; the header request is only started later, from onResume.
        mpb.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every return to this screen, so a change to USER_ID or to the profile
        // made elsewhere shows up here.
        if(!TextUtils.isEmpty(GlobalConstant.USER_ID)){
            getDataFromNet();
        }else{
            GlideUtils.image(civ,url);
            tv_nickname.setText("登 录");
        }

    }

    /**
     * 获取数据
     */
    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        // The user id is the only parameter; it is sorted by mapSort before being sent.
        Map<String, String> hashMap = SecretUtils.mapSort(map);//加密
        requestData(UrlParams.PARAMS_GET_USERINFO, hashMap, 1);
    }

    @Override
    public void getData(String body, int tag) {
        super.getData(body, tag);
        LoginBean bean=new Gson().fromJson(body,LoginBean.class);
        // A status other than 200 leaves the header as it was, whether that is the default avatar
        // or the previous data.
        if(bean.getStatus()==200){
            // The user's info is read from the first element of the returned list; the other
            // entries are ignored.
            LoginBean.ListBean listBean=bean.getList().get(0);
            String avatar=listBean.getAvatar();
            String nickname=listBean.getNickname();
            GlideUtils.image(civ,avatar);
            tv_nickname.setText(nickname);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        iv_bianji.setOnClickListener(this);
        tv_my_order.setOnClickListener(this);
        tv_clear_cache.setOnClickListener(this);
        tv_feed_back.setOnClickListener(this);
        tv_exit_login.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        civ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.civ://头像,判断是否登录
                // The return value is ignored; a tap on the avatar does nothing beyond what
                // isLogin itself does.
                NormalUtils.isLogin(this);
                break;
            case R.id.iv_bianji://编辑
                // Edit, feedback and favourites all share this gate: when isLogin returns false,
                // no screen is started from here.
                if(NormalUtils.isLogin(this)){
                    startActivity(new Intent(MineCenterActivity.this,ChangeInfoActivity.class));

                }
                break;
            case R.id.iv_home:
                // Starts MainActivity without finishing this screen, so this screen stays in the
                // back stack.
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.tv_clear_cache://清除缓存
                // The success toast is shown as soon as clearAllCache returns, whatever it
                // actually removed.
                MyDataCleanManager.clearAllCache(this);
                ToastUtils.setToast(this,"缓存清理成功");
                break;
            case R.id.tv_feed_back://意见反馈
                if(NormalUtils.isLogin(this)){
                    startActivity(new Intent(this,FeedBackActivity.class));

                }
                break;
            case R.id.tv_my_order://我的收藏
                if(NormalUtils.isLogin(this)){
                    startActivity(new Intent(MineCenterActivity.this,MyFavouriteActivity.class));
                }
                break;
            case R.id.tv_exit_login://退出登录
                // Logout updates the header first, then the in-memory id, then the cache, all
                // without a server call.
                GlideUtils.image(civ,url);//加载默认头像
                tv_nickname.setText("登 录");//昵称显示为登录
                // An empty id makes the TextUtils.isEmpty check in onResume choose the logged-out
                // branch from now on.
                GlobalConstant.USER_ID="";//userid赋空值
                ToastUtils.setToast(this,"已退出登录");
                // Each of the five keys is overwritten with an empty string rather than removed.
                CacheUtils.putString(ZXApplication.getInstance(),"userid","");//清空缓存
                CacheUtils.putString(ZXApplication.getInstance(),"username","");
                CacheUtils.putString(ZXApplication.getInstance(),"password","");
                CacheUtils.putString(ZXApplication.getInstance(),"avatar","");
                CacheUtils.putString(ZXApplication.getInstance(),"nickname","");
                break;
        }
    }
}
