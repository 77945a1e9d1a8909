package com.braderen.mm.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

public class UploadPicUtils {

    public static void uploadPic(Activity activity, int code) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(1)  //最大选取的图片张数
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")   // 拍照保存图片格式后缀
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(10)// 显示多少秒以上的视频or音频也可适用
                .recordVideoSecond(10)//录制视频秒数
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(code);//结果回调onActivityResult code
    }



    public static void uploadPic(Fragment fragment, int code) {
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(1)  //最大选取的图片张数
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")   // 拍照保存图片格式后缀
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(10)// 显示多少秒以上的视频or音频也可适用
                .recordVideoSecond(10)//录制视频秒数
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(code);//结果回调onActivityResult code
    }
}
