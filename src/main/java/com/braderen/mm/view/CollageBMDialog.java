/*
 * Bottom dialog with a close icon, two entries that each put a fixed text on the clipboard, and a
 * watch entry that hands control to the caller's listener. bindView wires all four views to this
 * same onClick, which tells them apart by view id, and every branch ends by dismissing the dialog.
 */
package com.braderen.mm.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderen.mm.R;
import com.braderen.mm.utils.ShareUtils;
import com.braderen.mm.utils.ToastUtils;

import me.shaohui.bottomdialog.BaseBottomDialog;

@SuppressLint("ValidFragment")
public class CollageBMDialog extends BaseBottomDialog implements View.OnClickListener {


    /**
     * Held from the constructor and used for the clipboard service and the toasts.
     */
    private Context context;
    /**
     * May be null; only the watch entry uses it, and it is null-checked first.
     */
    private ShareUtils.OnWacthVideoListener listener;

    public CollageBMDialog(Context context, ShareUtils.OnWacthVideoListener listener) {
        this.context = context;
        this.listener = listener;

    }


    @Override
    public int getLayoutRes() {
        return R.layout.dialog_collage;
    }

    @Override
    public void bindView(View v) {

        ImageView iv_cancel_pay = v.findViewById(R.id.iv_cancel_pay);
        TextView tv_builde_first = v.findViewById(R.id.tv_builde_first);
        TextView tv_builde_second = v.findViewById(R.id.tv_builde_second);
        TextView tv_now_watch = v.findViewById(R.id.tv_now_watch);


        iv_cancel_pay.setOnClickListener(this);
        tv_builde_first.setOnClickListener(this);
        tv_builde_second.setOnClickListener(this);
        tv_now_watch.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Looked up on every click, including the close icon, though only the two copy branches
        // use it.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        switch (v.getId()) {
            case R.id.iv_cancel_pay:
                dismiss();
                break;
            case R.id.tv_builde_first:
                cm.setPrimaryClip(ClipData.newPlainText("text", "123456789"));
                ToastUtils.setToast(context,"已复制");
                dismiss();
                break;
            case R.id.tv_builde_second:
                cm.setPrimaryClip(ClipData.newPlainText("text", "10000000000"));
                ToastUtils.setToast(context,"已复制");
                dismiss();
                break;
            // The dialog dismisses after the watch entry whether or not a listener was supplied.
            case R.id.tv_now_watch:
                if (listener != null) {
                    listener.watchListener();
                }
                dismiss();
                break;
        }

    }



}
