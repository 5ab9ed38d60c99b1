package com.dramerix.firelauncher.bus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public final class EventBus {
    private static final EventBus instance = new EventBus();
    private final PublishSubject<Object> events = PublishSubject.create();

    public static EventBus getInstance() {
        return instance;
    }

    public <T> Disposable subscribe(Class<T> type, Consumer<T> consumer) {
        return events.ofType(type).subscribe(consumer);
    }

    public void post(Object event) {
        events.onNext(event);
    }
}
