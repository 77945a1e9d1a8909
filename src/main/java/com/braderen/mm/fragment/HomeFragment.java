/*
 * Home screen that turns a picture into a search, either from a typed image URL or from a picked
 * photo. Pressing search or Enter sends the text as "fileurl". Tapping the camera opens a picker
 * with request code 1. onActivityResult compresses the first chosen file with Luban.
 * UploadCompressListener then hands the compressed file back to upFile, which posts it as
 * multipart. Both requests use type 1, so every reply lands in getData and is parsed as a PicBean.
 * The host activity's progress bar is shown during compression and upload, and is hidden in
 * getData, in getError, or on a compression error.
 */
package com.braderen.mm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.braderen.mm.GlobalConstant;
import com.braderen.mm.R;
import com.braderen.mm.activity.ProductIntroductionActivity;
import com.braderen.mm.activity.SearchDetailActivity;
import com.braderen.mm.base.BaseActivity;
import com.braderen.mm.base.BaseFragment;
import com.braderen.mm.bean.PicBean;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.utils.StringUtils;
import com.braderen.mm.utils.ToastUtils;
import com.braderen.mm.utils.UploadPicUtils;
import com.braderen.mm.widget.UrlParams;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private ImageView iv_main_logo;
    private ImageView iv_product_introduction;
    private EditText et_pic_url;
    private ImageView edit_camera;
    private ImageView edit_clear;


    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        iv_main_logo = view.findViewById(R.id.iv_main_logo);
        iv_product_introduction = view.findViewById(R.id.iv_product_introduction);
        et_pic_url = view.findViewById(R.id.et_pic_url);
        edit_camera = view.findViewById(R.id.edit_camera);
        edit_clear = view.findViewById(R.id.edit_clear);

    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void setListener() {
        super.setListener();
        iv_product_introduction.setOnClickListener(this);
        edit_camera.setOnClickListener(this);
        edit_clear.setOnClickListener(this);

        et_pic_url.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result=false;
                // The event is null for plain IME actions, so the key code is read only when an
                // event exists. Returning true consumes the action, and any other action returns
                // false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String url = StringUtils.getContent(et_pic_url);
                    Map<String, String> map = new HashMap<>();
                    map.put("fileurl", url);
                    Map<String, String> params = SecretUtils.mapSort(map);

                    // Type 1 is the same as the upload request, so this reply is handled by the
                    // PicBean parsing in getData.
                    requestData(UrlParams.PARAMS_GET_IMGTURE, params, 1);
                    result=true;
                }
                return result;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_product_introduction:
                startActivity(new Intent(mActivity, ProductIntroductionActivity.class));
                break;
            case R.id.edit_camera:
                // Request code 1 must match the check in onActivityResult, or the picked photo is
                // never processed.
                UploadPicUtils.uploadPic(this, 1);
                break;
            case R.id.edit_clear:
                et_pic_url.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // An empty or null selection does nothing. With several picks, entries after index
                // 0 are ignored.
                if (selectList != null && selectList.size() > 0) {
                    // only the first selected picture is uploaded
                    Logger.e("图片路径--->" + selectList.get(0).getPath());
                    File file = new File(selectList.get(0).getPath());
                    // Luban calls back into UploadCompressListener. Its onSuccess passes the
                    // compressed file to upFile.
                    Luban.with(mActivity).load(file).putGear(1).setCompressListener(new UploadCompressListener(this)).launch();
                }
            }
        }
    }

    /**
     * Package-private so UploadCompressListener, in the same package, can call it after
     * compression.
     */
    final void upFile(File file) {

        ((BaseActivity) mActivity).mpb.setVisibility(View.VISIBLE);

        Map<String, String> map = new HashMap<>();
        // uid and username are sent only when a user id is set. Otherwise the form carries just
        // the type field.
        if (!TextUtils.isEmpty(GlobalConstant.USER_ID)) {
            map.put("uid", GlobalConstant.USER_ID);
            map.put("username", GlobalConstant.USERNAME);
        }
        map.put("type", "2");
        Map<String, String> params = SecretUtils.mapSort(map);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part name comes from the current time, so e.g. 1700000000000 gives
        // "1700000000000.jpg" whatever the compressed file is called.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".jpg", requestFile);

        requestData(params, body, 1);
    }

    @Override
    public void getData(String result, int type) {
        super.getData(result, type);
        ((BaseActivity) mActivity).mpb.setVisibility(View.GONE);
        Logger.e("上传图片--->" + result);
        PicBean picBean = new Gson().fromJson(result, PicBean.class);
        // Status 200 opens SearchDetailActivity with the url of the first list entry. Any other
        // status shows the server's errmsg.
        int status = picBean.getStatus();
        String errmsg = picBean.getErrmsg();
        if (status == 200) {
            String url = picBean.getList().get(0).getUrl();
            Intent intent = new Intent(mActivity, SearchDetailActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            ToastUtils.setToast(mActivity, errmsg);
        }
    }

    @Override
    public void getError(String error) {
        super.getError(error);
        // Shows a fixed toast for any request error and hides the progress bar shown during
        // upload.
        ToastUtils.setToast(getActivity(), "上传失败");
        ((BaseActivity) mActivity).mpb.setVisibility(View.GONE);
    }

}
