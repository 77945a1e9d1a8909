/*
 * Base for screens that put their own layout inside a shared frame with a common title bar, a
 * progress bar, edge swipe-back and an immersive status bar. onCreate installs the frame and looks
 * up the title views. After that, each setContentView overload swaps the subclass content into
 * fl_content and calls initView, initData and setListener in that order. The requestData overloads
 * enqueue a call that returns a string and pass non-empty, valid JSON bodies to getData along with
 * the caller's tag. onResume and onPause report page start and end to StatService under a name
 * chosen from the class's simple name.
 */
package com.braderen.mm.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.baidu.mobstat.StatService;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.braderen.mm.R;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.widget.Api;

import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements BGASwipeBackHelper.Delegate {
    /**
     * Created in initSwipeBackFinish, which runs before super.onCreate. Back presses and finished
     * swipes both go through this helper.
     */
    private BGASwipeBackHelper mSwipeBackHelper;
    //公共头部
    public ImageView iv_back, iv_finish, iv_share, iv_sort;
    public TextView tv_title;
    public TextView tv_text;
    private ImageView iv_split;
    public RelativeLayout rl_title;
    private FrameLayout fl_content;
    //进度条
    public MaterialProgressBar mpb;
    //页面统计名称
    private String chinaName = "";


    /**
     * The order matters here. super.setContentView installs activity_base before initTitle looks
     * up its views, and fl_content must exist before a subclass calls setContentView. Subclasses
     * should therefore set their layout only after super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //初始化侧滑关闭
        initSwipeBackFinish();
        // The window feature and orientation are requested before activity_base is set, because
        // window features must be requested before any content is added.
        super.onCreate(savedInstanceState);
        //设置无标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置BaseActivity
        super.setContentView(R.layout.activity_base);
        //添加至任务栈
        AppManager.getInstance().addActivity(this);
        initTitle();
        //沉浸式状态栏(所有的activity)
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)//设置深色状态栏字体
                .init();
    }

    /**
     * Binds the shared header views from activity_base. If it ran before that layout was set,
     * every field would be null. The fields are public so that subclasses and isShowTitle can
     * toggle them.
     */
    public void initTitle() {
        iv_back = findViewById(R.id.iv_back);
        iv_finish = findViewById(R.id.iv_finish);
        tv_title = findViewById(R.id.tv_title);
        iv_share = findViewById(R.id.iv_share);
        tv_text = findViewById(R.id.tv_text);
        iv_sort = findViewById(R.id.iv_sort);
        rl_title = findViewById(R.id.rl_title);
        fl_content = findViewById(R.id.fl_content);
        iv_split = findViewById(R.id.iv_split);
        //progress
        mpb = findViewById(R.id.mpb);

    }

    /**
     * 在activity销毁时进行关闭沉浸式 移除栈
     */
    @Override
    protected void onDestroy() {
        // Releases the ImmersionBar state and removes this activity from AppManager, balancing the
        // add in onCreate.
        super.onDestroy();
        //关闭沉浸式
        ImmersionBar.with(this).destroy();
        //移除栈
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 子布局放入内容区并初始化
     */
    @Override
    public void setContentView(int layoutResID) {
        //引入子View
        fl_content.removeAllViews();
        // Inflating with fl_content as the root attaches the subclass layout inside the frame, so
        // the title bar from activity_base stays in place. Removing the old views first makes a
        // repeated call replace the content rather than stack it.
        View.inflate(this, layoutResID, fl_content);
        // Called by hand because the framework's own setContentView, which would normally trigger
        // it, is bypassed.
        onContentChanged();
        //初始化方法
        initView();
        // The hooks rerun on every call, so setting the content twice initialises the screen
        // twice.
        initData();
        setListener();
    }

    /**
     * 子布局放入内容区并初始化
     */
    @Override
    public void setContentView(View view) {
        // Same replacement as the layout-id form, but with a view that is already built.
        fl_content.removeAllViews();
        fl_content.addView(view);
        onContentChanged();
        //初始化方法
        initView();
        initData();
        setListener();

    }

    /**
     * 子布局放入内容区并初始化
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The layout params are handed on to fl_content with the view.
        fl_content.removeAllViews();
        fl_content.addView(view, params);
        onContentChanged();
        //初始化方法
        initView();
        initData();
        setListener();

    }

    /**
     * Runs after the content is in place, so findViewById can reach the subclass's views.
     */
    protected abstract void initView();

    /**
     * Optional hook that runs after initView, for example to start requestData calls.
     */
    public void initData() {
    }

    /**
     * Optional hook that runs last, for attaching listeners.
     */
    public void setListener() {
    }

    /**
     * 请求接口，结果按tag回调getData
     */
    public void requestData(String left, String right, Map<String, String> map, final int tag) {
        // enqueue returns at once, and Retrofit delivers the callback later on the Android main
        // thread, so getData can touch views. Failures are only logged, and no callback reaches
        // the subclass for them.
        Api.getInstance().service.call(left, right, map).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx response has a null body, and TextUtils.isEmpty also treats null as
                // empty, so error responses stop here silently.
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                if (!NormalUtils.isGoodJson(response.body())){
                    return;
                }
                Logger.json(response.body());
                // The tag is passed through unchanged, so one getData override can branch on which
                // request answered.
                getData(response.body(), tag);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // String.valueOf keeps a null message from reaching the logger as null.
                Logger.e(String.valueOf(t.getMessage()));
                Logger.e(String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * 请求接口，结果按tag回调getData
     */
    public void requestData(String right, final Map<String, String> map, final int tag) {
        // Same result handling as above, for the form of service.call that takes a single path.
        Api.getInstance().service.call(right, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                if (!NormalUtils.isGoodJson(response.body())){
                    return;
                }
                Logger.json(response.body());
                getData(response.body(), tag);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(String.valueOf(t.getMessage()));
                Logger.e(String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * 带MultipartBody.Part（图片，视频）
     */
    public void requestData(Map<String, String> map, MultipartBody.Part part, final int tag) {
        // Sends the map together with one multipart file part, with the same result handling.
        Api.getInstance().service.call(map, part).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (TextUtils.isEmpty(response.body())) {
                    return;
                }
                if (!NormalUtils.isGoodJson(response.body())){
                    return;
                }
                Logger.json(response.body());
                getData(response.body(), tag);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(String.valueOf(t.getMessage()));
                Logger.e(String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * 获取json（有tag）
     */
    public void getData(String body, int tag) {
    }

    /**
     * 处理需要的头部
     */
    public void isShowTitle(int i, String title, String msg) {
        // The modes are: 1 shows back and title only; 2 adds share; 3 adds sort; 4 adds right-hand
        // text from msg; 5 hides the bar and the divider; 6 is like 4 but with grey text and no
        // divider. Any other value changes nothing, and title and msg are ignored where they are
        // not shown.
        switch (i) {
            case 1:
                //标题栏默认显示
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
                //不显示分享图标
                iv_share.setVisibility(View.GONE);
                iv_sort.setVisibility(View.GONE);
                tv_text.setVisibility(View.GONE);
                break;
            case 2:
                //显示分享图标
                iv_share.setVisibility(View.VISIBLE);
                //标题栏默认显示
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
                iv_sort.setVisibility(View.GONE);
                tv_text.setVisibility(View.GONE);
                break;
            case 3:
                //标题栏默认显示
                iv_back.setVisibility(View.VISIBLE);
                iv_sort.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
                iv_share.setVisibility(View.GONE);
                tv_text.setVisibility(View.GONE);
                break;
            case 4:
                //标题栏默认显示
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
                //显示右侧文字
                tv_text.setVisibility(View.VISIBLE);
                tv_text.setText(msg);
                iv_share.setVisibility(View.GONE);
                iv_sort.setVisibility(View.GONE);
                break;
            case 5:
                rl_title.setVisibility(View.GONE);
                iv_split.setVisibility(View.GONE);
                break;
            case 6:
                //标题栏默认显示
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(title);
                //显示右侧文字
                tv_text.setVisibility(View.VISIBLE);
                tv_text.setText(msg);
                tv_text.setTextColor(getResources().getColor(R.color.color_666));
                iv_share.setVisibility(View.GONE);
                iv_sort.setVisibility(View.GONE);
                iv_split.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * @return true 侧滑返回
     */
    @Override
    public boolean isSupportSwipeBack() {
        // Enables the swipe helper for every screen; a subclass can override this to return false.
        return true;
    }


    /**
     * 侧滑关闭 设置
     */
    private void initSwipeBackFinish() {
        // Passes the activity and itself as delegate, so the onSwipeBackLayout callbacks below
        // receive the helper's events.
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

        // setSwipeBackEnable 是否打开侧滑关闭
        mSwipeBackHelper.setSwipeBackEnable(true);

        // setIsOnlyTrackingLeftEdge 滑动的触发范围是否仅在左边
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);

        // setIsWeChatStyle 是否使用微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);

        // setShadowResId 阴影样式
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);

        // setIsNeedShowShadow 是否需要显示滑动时的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);

        // setIsShadowAlphaGradient 是否需要渐变的透明度效果
        mSwipeBackHelper.setIsShadowAlphaGradient(true);

        // setSwipeBackThreshold 触发返回的滑动临界值，取值 0 到 1，取值0.3，就是滑动的距离超过屏幕宽度的30%就返回
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);

        // setIsNavigationBarOverlap 导航栏是否覆盖在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(false);
    }

    /**
     * 正在滑动返回
     *
     * @param slideOffset 从 0 到 1
     */
    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    /**
     * 没达到滑动返回的阈值，取消滑动返回动作，回到默认状态
     */
    @Override
    public void onSwipeBackLayoutCancel() {

    }

    /**
     * 滑动返回执行完毕，销毁当前 Activity
     */
    @Override
    public void onSwipeBackLayoutExecuted() {
        // Closes the activity through the helper once a swipe has passed the 0.3 threshold.
        mSwipeBackHelper.swipeBackward();
    }

    /**
     * 重写返回逻辑（滑动返回）
     */
    @Override
    public void onBackPressed() {
        // 如果引起滑动返回的事件正在执行，就不执行返回逻辑
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        // Closes through the helper instead of calling super.onBackPressed.
        mSwipeBackHelper.backward();
    }

    /**
     * 页面统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The page name comes from the simple class name, so renaming a class takes it out of this
        // table. A class that is not listed keeps chinaName as set earlier in this instance, which
        // starts as an empty string.
        String className = this.getClass().getSimpleName();
        switch (className) {
            case "MainActivity":
                chinaName = "首页";
                break;
            case "LoginActivity":
                chinaName = "登录";
                break;
            case "GoodsDetailsActivity":
                chinaName = "详情页";
                break;
            case "ProductIntroductionActivity":
                chinaName = "产品介绍";
                break;
            case "RegisterActivity":
                chinaName = "注册";
                break;
            case "FindPasswordActiviy":
                chinaName = "找回密码";
                break;
            case "AgreementActivity":
                chinaName = "注册协议";
                break;
            case "ChangeInfoActivity":
                chinaName = "修改个人信息";
                break;
            case "FeedBackActivity":
                chinaName = "意见反馈";
                break;
            case "MyFavouriteActivity":
                chinaName = "我的清单";
                break;
            case "FavouriteDetailActivity":
                chinaName = "清单列表";
                break;
            case "SearchDetailActivity":
                chinaName = "搜索详情";
                break;
        }
        // Each onPageStart here is matched in onPause by an onPageEnd with the same name.
        StatService.onPageStart(this, chinaName);

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, chinaName);
    }
}
