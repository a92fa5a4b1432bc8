/*
 * Carries one request to MultiImageFactory. The inherited value is the multi-image code, and it
 * adds an optional parameter and a command typed to the same T; create copies both onto the built
 * display.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.FactoryParam;

public class MultiImageFactoryParam<T> extends FactoryParam<String, IsWidget>
{
    /**
     * May be null. These annotations lift the package-wide non-null default for this field.
     */
    @CheckForNull
    private T param;
    private ClosureCommand<T> command;
    
    /**
     * Leaves the code, param and command unset.
     */
    public MultiImageFactoryParam()
    {
    }

    public MultiImageFactoryParam(String code, @Nullable T param, ClosureCommand<T> command)
    {
        super(code);
        setParam(param);
        setCommand(command);
    }

    public MultiImageFactoryParam(String code, T param, ClosureCommand<T> command,
        AsyncCallback<IsWidget> callback)
    {
        super(code, callback);
        setParam(param);
        setCommand(command);
    }

    public ClosureCommand<T> getCommand()
    {
        return command;
    }

    @CheckForNull
    public T getParam()
    {
        return param;
    }
    
    public void setCommand(ClosureCommand<T> command)
    {
        this.command = command;
    }

    public void setParam(@Nullable T param)
    {
        this.param = param;
    }
    
    
}
