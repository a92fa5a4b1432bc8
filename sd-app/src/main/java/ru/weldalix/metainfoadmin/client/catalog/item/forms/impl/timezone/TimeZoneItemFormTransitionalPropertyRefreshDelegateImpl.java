/*
 * Refresh delegate for the transitional checkbox, bound for add and copy forms. refreshProperty
 * ignores the context and property and completes the callback at once with false, so the outcome
 * never depends on form state.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import com.google.gwt.user.client.rpc.AsyncCallback;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public class TimeZoneItemFormTransitionalPropertyRefreshDelegateImpl<F extends ObjectForm>
        implements TimeZoneItemFormTransitionalPropertyRefreshDelegate<F>
{

    @Override
    public void refreshProperty(PropertyContainerContext context, BooleanCheckBoxProperty property,
            AsyncCallback<Boolean> callback)
    {
        callback.onSuccess(false);
    }

}
