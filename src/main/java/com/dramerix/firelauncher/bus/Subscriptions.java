package com.dramerix.firelauncher.bus;

import io.reactivex.disposables.Disposable;

import java.util.List;

public final class Subscriptions {
    public static void dispose(List<Disposable> subscriptions) {
        for (Disposable subscription : subscriptions)
            subscription.dispose();
    }
}
