/*
 * Supplies the initial value of the "inherit" checkbox. It passes the Boolean stored under the
 * "hasInherit" context value straight to the callback, without a server call and without touching
 * the property widget.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.inherit;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.AttributeFormPropertyDelegateRefresh;

/**
 * Реализация делегата первичной инициализации св-ва.<br>
 * 
 *
 * @param <F> тип формы, в которой находится свойство со связываемым значением
 */
public class InheritRefreshDelegateImpl<F extends ObjectForm> implements
        AttributeFormPropertyDelegateRefresh<F, Boolean, BooleanCheckBoxProperty>
{
    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        // The value is passed as is, so whatever was stored under "hasInherit" when the context
        // was filled becomes the checkbox's starting state.
        callback.onSuccess((Boolean)context.getContextValues().getProperty("hasInherit"));
    }
}
