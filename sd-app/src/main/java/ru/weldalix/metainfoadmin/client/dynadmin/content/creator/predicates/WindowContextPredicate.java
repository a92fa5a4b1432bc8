package ru.weldalix.metainfoadmin.client.dynadmin.content.creator.predicates;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Singleton;

import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Условие применения: карточка объекта
 *
 */
@Singleton
public class WindowContextPredicate implements UIContextPredicate
{
    /** {@inheritDoc} */
    @Override
    public void isApplicable(UIContext context, AsyncCallback<Boolean> callback)
    {
        // The answer is given synchronously; subclasses change the condition through
        // checkApplicable.
        callback.onSuccess(checkApplicable(context));
    }

    /**
     * Переопределяющий класс должен реализовать определение критерия применения фильтра аналогично super 
     */
    protected boolean checkApplicable(UIContext context)
    {
        // Subclasses overriding this should keep it a synchronous check with no side effects.
        return "__window__".equals(context.getCode());
    }
}
