/*
 * Holds a command's value, given directly or through a ValueSource, and its result callback. The
 * @Inject constructor lets assisted factories build it with a nullable value and callback.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;

/** Контейнер параметров команды */
public class CommandParam<T, C> extends FactoryParam<T, C> implements ICommandParam<T, C>
{
    public CommandParam()
    {
        super();
    }

    /**
     * Используется когда не нужен параметр.
     */
    public CommandParam(AsyncCallback<C> callback)
    {
        super(callback);
    }

    /**
     * Используется когда не нужен callback.
     */
    public CommandParam(T value)
    {
        super(value);
    }

    @Inject
    public CommandParam(@Nullable @Assisted T value, @Nullable @Assisted AsyncCallback<C> callback)
    {
        super(value, callback);
    }

    protected CommandParam(ValueSource<T> valueSource)
    {
        super(valueSource);
    }

    protected CommandParam(@Nullable ValueSource<T> valueSource, @Nullable AsyncCallback<C> callback)
    {
        super(valueSource, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V extends FactoryParam<T, C>> V cloneIt()
    {
        // Passes the original's value source and callback to a new instance;
        // BaseCommandImpl.execute(value) then sets a new value on that instance.
        return (V)new CommandParam<T, C>(getValueSource(), getCallback());
    }

}
