/*
 * Runs a command after a presenter step succeeds: it notifies the decorated OnStartCallback, puts
 * the presenter's display into processing and hands the result to the IOnExecute with an inner
 * callback. That inner callback forwards the command's outcome, then unbinds the presenter on
 * success or stops processing on failure. If the presenter step itself fails, processing stops
 * before the failure is forwarded.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * Дополняет {@link CallbackDecorator} тем, что зовет {@link ru.weldalix.core.client.mvp.Presenter#unbind()} при окончании
 * выполнения команды
 *
 */
public class CommandCallback<T, IncomeCallbackType, PresenterCallbackType>
        extends CallbackDecorator<PresenterCallbackType, IncomeCallbackType>
{
    private class AfterCommandCallback extends CallbackDecorator<T, IncomeCallbackType>
    {
        public AfterCommandCallback(AsyncCallback<IncomeCallbackType> decorated)
        {
            super(decorated);
        }

        @Override
        public void onFailure(Throwable caught)
        {
            super.onFailure(caught);
            p.getDisplay().stopProcessing();
        }

        @Override
        public void onSuccess(T result)
        {
            super.onSuccess(result);
            // Unbinding comes after forwarding, so the decorated callback receives the result
            // while the presenter is still bound.
            p.unbind();
        }
    }

    private final Presenter p;

    private IOnExecute<T, IncomeCallbackType, PresenterCallbackType> executor;

    public CommandCallback(IOnExecute<T, IncomeCallbackType, PresenterCallbackType> executor,
            OnStartCallback<IncomeCallbackType> callback, Presenter p)
    {
        super(callback);
        this.p = p;
        this.executor = executor;
    }

    @Override
    public void onFailure(Throwable caught)
    {
        p.getDisplay().stopProcessing();
        super.onFailure(caught);
    }

    @Override
    public void onSuccess(PresenterCallbackType result)
    {
        ((OnStartCallback<IncomeCallbackType>)getDecorated()).onStart();
        p.getDisplay().startProcessing();
        executor.onExecute(result, new AfterCommandCallback(getDecorated()));
    }
}
