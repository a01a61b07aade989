// Stand-in for Luban's (top.zibin.luban) compression listener, part of the small working replacement in Luban.java.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
