/*
 * Hosts the app's main screen: a bottom tab bar over a frame container, with three tabs whose
 * fragments are shown in that container. During setup it hides the progress view, asks for
 * permissions, checks for an update and builds the tab bar. The back key needs two presses within
 * two seconds before the whole app exits.
 */
package com.braderen.mm.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.braderen.mm.R;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.fragment.HomeFragment;
import com.braderen.mm.fragment.MineFragment;
import com.braderen.mm.fragment.ShopFragment;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.PermissionUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.utils.UpDataUtils;
import com.braderen.mm.view.BottomBar;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private BottomBar bottombar;
    private FrameLayout fl_main;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isShowTitle(5, "", "");
    }

    @Override
    protected void initView() {
        bottombar = findViewById(R.id.bottombar);
        fl_main = findViewById(R.id.fl_main);
        mpb.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        mpb.setVisibility(View.GONE);
        PermissionUtils.applyPermission(this);
        UpDataUtils.updata(this);
        // setContainer makes fl_main the host for each tab's fragment. Tabs appear in the order of
        // the addItem calls, each with a title, an unselected icon and a selected icon. #333333
        // and #ee7700 are passed as the before and after title colours.
        bottombar.setContainer(R.id.fl_main).setTitleBeforeAndAfterColor("#333333", "#ee7700")
                .addItem(HomeFragment.class, "首页", R.drawable.home_unselect, R.drawable.home_select)
                .addItem(ShopFragment.class, "商品库", R.drawable.shop_unselect, R.drawable.shop_select)
                .addItem(MineFragment.class, "我的", R.drawable.mine_unselect, R.drawable.mine_select)
                .build();
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press counts only within 2000 ms of the toast. With the toast at 10000 ms,
            // a press at 11500 gives 1500 and exits, while a press at 12500 gives 2500 and toasts
            // again. A gap of exactly 2000 also exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtils.setToast(this, "再按一次退出");
                mExitTime = System.currentTimeMillis();
            } else {
                AppManager.getInstance().AppExit();
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
