package com.dramerix.firelauncher.widget.dialog;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment {
    public void onClose(boolean confirmed) {
        dismiss();
    }
}
