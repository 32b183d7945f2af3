/*
 * A centred progress spinner shown as a plain dialog.
 */
package com.belrimex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        getWindow().setGravity(Gravity.CENTER);
        // Touches outside do not close it; the back key still can, since cancelable stays at the
        // Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
