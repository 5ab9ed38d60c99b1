/*
 * A side-menu dialog that shows a stack of fragments through its child fragment manager, sliding
 * each new one in and back out. Other code asks it to show a fragment or to close by posting
 * FragmentRequest and CloseRequest events on the shared EventBus. The subscriptions made in
 * onCreate are disposed in onDestroy. The back key and CloseRequest both go through
 * processBackAction, which pops one fragment while more than one is stacked and otherwise calls
 * onClose(false). The views are looked up in onCreateView and the fragment manager is set in
 * onViewCreated, so the public setters and showFragment depend on those having run.
 */
package com.dramerix.firelauncher.widget.dialog.sidemenu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dramerix.firelauncher.R;
import com.dramerix.firelauncher.bus.EventBus;
import com.dramerix.firelauncher.bus.Subscriptions;
import com.dramerix.firelauncher.helpers.Logger;
import com.dramerix.firelauncher.widget.dialog.BaseDialog;
import com.dramerix.firelauncher.widget.dialog.sidemenu.SideMenuEvents.CloseRequest;
import com.dramerix.firelauncher.widget.dialog.sidemenu.SideMenuEvents.FragmentRequest;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SideMenuDialog extends BaseDialog {

    private FragmentManager fragmentManager;

    private ViewGroup rootView;
    private ImageButton cancelButton;
    private TextView titleView;

    private RelativeLayout contentContainer;

    /**
     * Holds both bus subscriptions so that onDestroy can dispose them together.
     */
    private List<Disposable> subscriptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log("LC onCreate");
        super.onCreate(savedInstanceState);
        final EventBus bus = EventBus.getInstance();
        subscriptions.add(bus.subscribe(FragmentRequest.class, this::onFragmentRequest));
        subscriptions.add(bus.subscribe(CloseRequest.class, this::onCloseRequest));
    }

    private void onFragmentRequest(FragmentRequest event) {
        showFragment(event.fragment);
    }

    private void onCloseRequest(CloseRequest event) {
        handleBackPress();
    }

    @Override
    public void onDestroy() {
        Subscriptions.dispose(subscriptions);
        super.onDestroy();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("LC onCreateView");
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_fragment_side_menu, container);
        titleView = rootView.findViewById(R.id.title);
        contentContainer = rootView.findViewById(R.id.content_container);
        cancelButton = rootView.findViewById(R.id.cancel_button);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("LC onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        cancelButton.setOnClickListener(this::onCancelClick);

        fragmentManager = getChildFragmentManager();

        // Only the key-up of BACK is consumed; returning true keeps the dialog from also handling
        // it, and all other keys fall through.
        getDialog().setOnKeyListener(this::onKey);
    }

    private boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            handleBackPress();
            return true;
        }
        return false;
    }

    public final void addContent(View view) {
        contentContainer.addView(view);
    }

    public void handleBackPress() {
        Logger.log("onBackPressed");
        processBackAction();
    }

    private void processBackAction() {
        Logger.log("processBackAction");
        // Greater than one keeps the first fragment in place: with two entries, back pops to the
        // first; with one, the dialog closes rather than popping it.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            Logger.log("processBackAction fm.popBackStack()");
            fragmentManager.popBackStack();
        } else {
            Logger.log("processBackAction onClose()");
            onClose(false);
        }
    }

    public final void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public final void showFragment(Fragment fragment) {
        if (fragment == null)
            return;
        // Each fragment replaces the current one and goes on the back stack so that back can pop
        // it. The first pair of animations plays when a fragment is pushed and the second pair
        // when it is popped. A null fragment is ignored.
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.animator.sidebar_left_in, R.animator.sidebar_left_out, R.animator.sidebar_right_in, R.animator.sidebar_right_out)
                .replace(R.id.sidebar_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    public final RelativeLayout getContentContainer() {
        return contentContainer;
    }

    /**
     * Closes directly whatever the stack depth, unlike the back path.
     */
    private void onCancelClick(View v) {
        onClose(false);
    }

}
