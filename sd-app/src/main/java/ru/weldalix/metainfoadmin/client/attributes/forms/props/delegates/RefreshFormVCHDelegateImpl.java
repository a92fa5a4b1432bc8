/*
 * Rebuilds the whole attribute form when a property changes. It first recomputes the context
 * properties through the injected setter, then starts a refresh for the container and refreshes
 * the controller of its first operation.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormContextPropertiesSetter;

/**
 * Делегат при смене свойства, обновляющий всю форму.
 */
public class RefreshFormVCHDelegateImpl<F extends ObjectForm> implements AttributeFormPropertyDelegateVCH<F>
{
    @Inject
    AttributeFormContextPropertiesSetter<F> contextPropsSetter;

    @Override
    public void onValueChanged(PropertyContainerContext context)
    {
        // Context properties are recomputed before the refresh starts, so the controllers read the
        // updated values.
        contextPropsSetter.setContextProperties(context);

        // обновим всю форму
        context.getRefreshProcess().startForContainer();
        // Only the controller of the first operation returned by the refresh process is refreshed
        // here.
        context.getPropertyControllers().get(context.getRefreshProcess().getNextOperation())
                .refresh();
    }
}
