/*
 * Profile tab whose header and actions depend on the static GlobalConstant.USER_ID. Each onResume
 * either fetches user info with type 1 when an id is set, or shows the default avatar and a login
 * label. getData fills the avatar and nickname from the first list entry when the reply status is
 * 200. Edit, favourites and feedback open only when NormalUtils.isLogin returns true. Logout
 * resets the header, empties USER_ID and writes empty strings to the cached login keys, so the
 * next onResume takes the logged-out branch.
 */
package com.braderen.mm.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.ZXApplication;
import com.braderen.mm.activity.mine.ChangeInfoActivity;
import com.braderen.mm.activity.mine.FeedBackActivity;
import com.braderen.mm.activity.mine.MyFavouriteActivity;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.base.BaseFragment;
import com.braderen.mm.bean.LoginBean;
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

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private RoundedImageView riv;
    private CircleImageView civ;
    private TextView tv_nickname;
    private ImageView iv_bianji;
    private TextView tv_my_order;
    private TextView tv_clear_cache;
    private TextView tv_feed_back;
    private TextView tv_exit_login;


    /**
     * Default avatar shown both when no user id is set on resume and right after logout.
     */
    private String url = "http://res.example/images/defaulthead.jpg";

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {

        riv = view.findViewById(R.id.riv);
        civ = view.findViewById(R.id.civ);
        tv_nickname = view.findViewById(R.id.tv_nickname);
        iv_bianji = view.findViewById(R.id.iv_bianji);
        tv_my_order = view.findViewById(R.id.tv_my_order);
        tv_clear_cache = view.findViewById(R.id.tv_clear_cache);
        tv_feed_back = view.findViewById(R.id.tv_feed_back);
        tv_exit_login = view.findViewById(R.id.tv_exit_login);

    }

    @Override
    public void initData() {
        super.initData();
        ((BaseActivity) mActivity).mpb.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so a login or profile change made in another screen shows up
        // when the user comes back here.
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            getDataFromNet();
        } else {
            GlideUtils.image(civ, url);
            tv_nickname.setText("登 录");
        }


    }


    private void getDataFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", GlobalConstant.USER_ID);
        Map<String, String> params = SecretUtils.mapSort(map);
        // Type 1 is ignored by getData below, which parses any reply as a LoginBean.
        requestData(UrlParams.PARAMS_GET_USERINFO, params, 1);


    }

    @Override
    public void getData(String result, int type) {
        super.getData(result, type);
        Gson gson = new Gson();
        LoginBean loginBean = gson.fromJson(result, LoginBean.class);
        // A status other than 200 leaves the header as it was, keeping the default avatar or the
        // previous user's data.
        if (loginBean.getStatus() == 200) {
            LoginBean.ListBean listBean = loginBean.getList().get(0);

            String avatar = listBean.getAvatar();
            String nickname = listBean.getNickname();

            GlideUtils.image(civ, avatar);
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
        civ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ:
                // Only NormalUtils.isLogin is called here. Its result is not used and no screen is
                // opened from this branch.
                NormalUtils.isLogin(mActivity);
                break;
            case R.id.iv_bianji:
                // Each of the three gated actions opens its screen only if isLogin returns true.
                if (NormalUtils.isLogin(mActivity)) {
                    startActivity(new Intent(mActivity, ChangeInfoActivity.class));
                }
                break;
            case R.id.tv_my_order:
                if (NormalUtils.isLogin(mActivity)) {
                    startActivity(new Intent(mActivity, MyFavouriteActivity.class));
                }
                break;
            case R.id.tv_clear_cache:
                // The success toast is shown right after clearAllCache returns, without checking
                // any result.
                MyDataCleanManager.clearAllCache(mActivity);
                ToastUtils.setToast(mActivity, "缓存清理成功");
                break;
            case R.id.tv_feed_back:
                if (NormalUtils.isLogin(mActivity)) {
                    startActivity(new Intent(mActivity, FeedBackActivity.class));
                }
                break;
            case R.id.tv_exit_login:
                // The header is reset before USER_ID is cleared. The cached keys get "" rather
                // than being removed.
                GlideUtils.image(civ, url);
                tv_nickname.setText("登 录");

                GlobalConstant.USER_ID = "";
                ToastUtils.setToast(mActivity, "已退出登录");
                CacheUtils.putString(ZXApplication.getInstance(), "userid", "");
                CacheUtils.putString(ZXApplication.getInstance(), "username", "");
                CacheUtils.putString(ZXApplication.getInstance(), "password", "");
                CacheUtils.putString(ZXApplication.getInstance(), "avatar", "");
                CacheUtils.putString(ZXApplication.getInstance(), "nickname", "");

                break;
            default:
                break;
        }
    }
}
