package com.dramerix.firelauncher.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class DialogConfirmation extends AlertDialog {
    public interface OnConfirmListener {
        void onConfirm(View view);
    }

    public DialogConfirmation(Context context) {
        super(context);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> { });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (dialog, which) -> listener.onConfirm(getButton(which)));
    }
}
