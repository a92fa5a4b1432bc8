/*
 * Callback whose success simply asks the given presenter to redraw its display, ignoring the
 * result value; failures stay with the base class because only handleSuccess is overridden.
 */
package ru.weldalix.core.client.common;

import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;

/**
 * Сallback, который после успешного выполнения вызывает перерисовку
 */
public class OnStartRefreshCallback<T> extends SafeOnStartBasicCallback<T>
{
    private BasicPresenter presenter;

    public OnStartRefreshCallback(Display display, BasicPresenter presenter)
    {
        super(display);
        this.presenter = presenter;
    }

    @Override
    protected void handleSuccess(T result)
    {
        presenter.refreshDisplay();
    }
}
