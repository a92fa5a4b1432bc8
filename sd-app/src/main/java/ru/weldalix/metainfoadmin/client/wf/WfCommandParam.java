/*
 * Extends the generic command parameter, which holds a value and a result callback, with the
 * metaclass whose workflow is being edited. cloneIt keeps that metaclass in the copy.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Общий вид для параметра команд wf-а с полем metaClass, в котором
 * редактируется wf.
 */
public class WfCommandParam<T, C> extends CommandParam<T, C>
{
    private final MetaClass metaClass;

    public WfCommandParam(MetaClass metaClass, @Nullable T value, AsyncCallback<C> callback)
    {
        super(value, callback);
        this.metaClass = metaClass;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public <V extends FactoryParam<T, C>> V cloneIt()
    {
        // Builds a new parameter from the same metaclass, value and callback references. The
        // unchecked cast lets the caller receive it as any FactoryParam subtype it asks for.
        return (V)new WfCommandParam<T, C>(getMetaClass(), getValue(), getCallback());
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }
}
