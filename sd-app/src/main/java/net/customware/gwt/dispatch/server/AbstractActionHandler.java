package net.customware.gwt.dispatch.server;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.DispatchException;
import net.customware.gwt.dispatch.shared.Result;

import org.springframework.core.GenericTypeResolver;

/**
 * Базовый обработчик действия. Тип действия задается в конструкторе или, если не задан,
 * определяется по параметру типа подкласса. Откат по умолчанию ничего не делает.
 *
 * @param <A> Action
 * @param <R> Action result
 */
public abstract class AbstractActionHandler<A extends Action<R>, R extends Result> implements ActionHandler<A, R>
{
    private final Class<A> actionType;

    @SuppressWarnings("unchecked")
    protected AbstractActionHandler()
    {
        // Resolves A from the type arguments the subclass binds. When they are unresolved the
        // result is null, and getActionType returns null.
        Class<?>[] arguments = GenericTypeResolver.resolveTypeArguments(getClass(), AbstractActionHandler.class);
        this.actionType = null == arguments ? null : (Class<A>)arguments[0];
    }

    protected AbstractActionHandler(Class<A> actionType)
    {
        this.actionType = actionType;
    }

    @Override
    public Class<A> getActionType()
    {
        return actionType;
    }

    /**
     * Does nothing by default. Override it for actions whose effects must be undone.
     */
    @Override
    public void rollback(A action, R result, ExecutionContext context) throws DispatchException
    {
    }
}
