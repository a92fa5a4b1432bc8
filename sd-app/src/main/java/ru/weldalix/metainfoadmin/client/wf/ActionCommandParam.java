/*
 * Command parameter for workflow action and condition commands. Besides the value and callback it
 * carries the metaclass, the owning state and a pre flag.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.State;

public class ActionCommandParam<T extends ITitled, C> extends CommandParam<T, C>
{
    private final MetaClass metaClass;
    private final State state;
    /**
     * Callers in this package pass the element's isPre() value.
     */
    private final boolean isPreAction;
    
    public ActionCommandParam(MetaClass metaClass, @Nullable T value, State state, boolean isPreAction, @Nullable AsyncCallback<C> callback)
    {
        super(value, callback);
        this.metaClass = metaClass;
        this.state = state;
        this.isPreAction = isPreAction;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <V extends FactoryParam<T, C>> V cloneIt()
    {
        // Builds a new parameter from the same metaclass, value, state, flag and callback
        // references.
        return (V)new ActionCommandParam<T, C>(getMetaClass(), getValue(), getState(), isPreAction(), getCallback());
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    public State getState()
    {
        return state;
    }

    public boolean isPreAction()
    {
        return isPreAction;
    }
}
