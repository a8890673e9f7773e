/*
 * A two-button confirm dialog built on whatever context MyApplication.curContext holds, so that
 * must be a live activity when it is constructed; either button closes it and reports which one
 * was tapped.
 */
package com.ralvenor.huanling.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvenor.huanling.R;
import com.ralvenor.huanling.application.MyApplication;

public class AlertDialog extends Dialog implements View.OnClickListener {
    private OnDialogListener onDialogListener;

    public AlertDialog(String message) {
        super(MyApplication.curContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public AlertDialog setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the callback, so a listener may open another dialog; any click not on
        // the confirm button, cancel included, reports false.
        dismiss();
        if (onDialogListener != null) {
            onDialogListener.onListener(v.getId() == R.id.dialog_confirm);
        }
    }

    public interface OnDialogListener {
        void onListener(boolean confirm);
    }
}
