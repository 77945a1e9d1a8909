/*
 * Popup window with a single title field, used to create or rename a list at a given position, and
 * the caller gets the position and text through MyListener. The constructor inflates the layout,
 * dims the host Activity's window to alpha 0.5 and finds the views; showAtLocation focuses the
 * field and opens the keyboard, and dismiss hides the keyboard and restores alpha 1. Confirm only
 * calls the listener, so closing after a commit is up to the caller.
 */
package com.braderen.mm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braderen.mm.R;
import com.braderen.mm.utils.NormalUtils;
import com.braderen.mm.utils.ToastUtils;

public class EditPopupWindow extends PopupWindow implements View.OnClickListener {


    private Context context;
    private View mMenuView;

    public EditPopupWindow(Context context, int position, boolean isCreate) {
        this.context = context;
        this.position = position;
        this.isCreate = isCreate;

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a non-null root, inflate attaches the layout to the new LinearLayout and returns
        // that LinearLayout, so mMenuView is a wrapper around the inflated content.
        mMenuView = inflate.inflate(R.layout.popup_edit, new LinearLayout(context));
        // 设置SelectPicPopupWindow的View
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // These sizes are overwritten right after setContentView: the final width is MATCH_PARENT
        // and the height WRAP_CONTENT.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(mMenuView);


                // 设置SelectPicPopupWindow弹出窗体的宽
                this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.popup_window_anim_style);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //窗口背景变暗
        setBackgroundAlpha(0.5f);

        editText = mMenuView.findViewById(R.id.edit_text);
        cancelSubBtn = mMenuView.findViewById(R.id.btn_cancel_sub);
        finishSubBtn = mMenuView.findViewById(R.id.btn_finish_sub);

        cancelSubBtn.setOnClickListener(this);
        finishSubBtn.setOnClickListener(this);
        TextView tvTop = mMenuView.findViewById(R.id.tv_top);
        // isCreate only chooses the heading text; the rest of the window behaves the same for
        // create and edit.
        tvTop.setText(isCreate ? "创建清单" : "编辑清单");

        //输入法管理
        imManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);

        // Focus is requested after the window is shown so the keyboard toggled next goes to the
        // field.
        editText.requestFocus();

        imManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void dismiss() {
        // The cast requires the context to be an AppCompatActivity; any other context throws
        // ClassCastException here before the window closes.
        NormalUtils.hideSoftInput((AppCompatActivity) context);
        // Alpha is restored after super.dismiss, undoing the 0.5 set in the constructor.
        super.dismiss();
        //窗口背景变亮
        setBackgroundAlpha(1f);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_cancel_sub:
                //隐藏输入法
                dismiss();
                break;
            case R.id.btn_finish_sub:
                // The title must be 1 to 10 characters; e.g. an 11-character title shows the
                // length toast and calls nothing.
                CharSequence cs = editText.getText();
                if (TextUtils.isEmpty(cs)) {
                    ToastUtils.setToast(context, "请输入清单标题");
                } else if (cs.length() > 10) {
                    ToastUtils.setToast(context, "不能超过10个字哦");
                } else {
                    // The window stays open after a commit, and with no listener set, confirm has
                    // no effect.
                    if (listener != null) {
                        listener.onCommit(position, cs.toString());
                    }

                }
                break;
        }
    }

    private InputMethodManager imManager;

    private MyListener listener;
    /**
     * Stored only to be passed back unchanged in onCommit.
     */
    private int position;//位置
    private boolean isCreate;
    private TextView cancelSubBtn;
    private TextView finishSubBtn;
    private EditText editText;

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha) {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            act.getWindow().setAttributes(lp);
        }

    }

    public interface MyListener {
        void onCommit(int position, String text);
    }

    public MyListener getListener() {
        return listener;
    }

    public void setListener(MyListener listener) {
        this.listener = listener;
    }
}
