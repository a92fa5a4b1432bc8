package ru.weldalix.core.client.activity;

import com.google.gwt.place.shared.Place;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Activity Presenter которой создается синхронно. Отличается от {@link AsyncActivity} только {@link SyncProvider}, иначе т.к. запуск происходит на клиенте - по сути, ничем 
 */
public class SyncActivity<P extends ActivityPresenter<? extends Place>, C extends ActivityCheck<? extends Place>> extends AsyncActivity<P, C>
{
    @Inject
    public SyncActivity(final Provider<P> provider)
    {
        // Wraps the plain provider so the presenter is created at once and the async path calls
        // back immediately.
        super(new SyncProvider<P>(provider));
    }
}
