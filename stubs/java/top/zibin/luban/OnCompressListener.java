package top.zibin.luban;

import java.io.File;

/** Stand-in for the Luban library's listener (not served by any registry here); called on the main thread. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
