package com.dramerix.firelauncher.widget.dialog.sidemenu;

import androidx.fragment.app.Fragment;

public final class SideMenuEvents {
    public static final class FragmentRequest {
        public final Fragment fragment;

        public FragmentRequest(Fragment fragment) {
            this.fragment = fragment;
        }
    }

    public static final class CloseRequest {
    }
}
