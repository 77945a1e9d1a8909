package com.braderen.mm.fragment;

import android.view.View;

import com.braderen.mm.base.BaseActivity;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * Bridges Luban compression back to HomeFragment. It shows the host activity's progress bar when
 * compression starts and hides it on error.
 */
class UploadCompressListener implements OnCompressListener {
    final HomeFragment homeFragment;

    UploadCompressListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onStart() {
        ((BaseActivity) homeFragment.mActivity).mpb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(File file) {

        // The bar stays visible through the upload. HomeFragment.getData or getError hides it.
        homeFragment.upFile(file);
    }

    @Override
    public void onError(Throwable e) {
        ((BaseActivity) homeFragment.mActivity).mpb.setVisibility(View.GONE);
    }
}
