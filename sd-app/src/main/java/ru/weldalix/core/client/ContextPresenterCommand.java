/*
 * Shows a form presenter built from a context object. The first execute call creates the presenter
 * through the injected factory and keeps it, and every call then binds and reveals it. The
 * no-argument execute uses the context stored by setContext and does nothing while that context is
 * null.
 */
package ru.weldalix.core.client;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * Команда для отображения формы с указанным контекстом.<br/>
 * Хранит в себе объект контекста.
 */
public class ContextPresenterCommand<C, F extends Presenter> implements ClosureCommand<C>
{
    private F formPresenter;
    private C context;
    @Inject
    ContextPresenterFactory<C, F> formFactory;

    /**
     * Выполняет отображение формы.
     *
     * @see ContextPresenterCommand#execute(Object)
     */
    @Override
    public void execute()
    {
        if (context != null)
        {
            execute(context);
        }
    }

    @Override
    public void execute(C context)
    {
        // Once a presenter exists, a different context passed here is not used, because the
        // factory runs only on the first call.
        if (formPresenter == null)
        {
            formPresenter = formFactory.create(context);
        }
        formPresenter.bind();
        formPresenter.revealDisplay();
    }

    @Override
    public boolean isPossible(Object o)
    {
        return true;
    }

    public void setContext(C context)
    {
        this.context = context;
    }
}
