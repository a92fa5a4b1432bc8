/*
 * Runs after the add-attribute form's property container is bound. It first reads the current
 * values of the attribute-type and aggregate-classes controllers, then hands off to the shared
 * after-bind logic, and finally fires an event that refreshes tab order.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.add;

import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributeFormAfterBindHandlerImpl;

public class AddAttributeFormAfterBindHandlerImpl extends AttributeFormAfterBindHandlerImpl<ObjectFormAdd>
{
    /** @see ru.weldalix.core.client.widgets.properties.container.FormBindHandler#onAfterContainerBind(ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext) */
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        PropertyController attrPc = context.getPropertyControllers().get("attrType");
        attrPc.getValue();

        PropertyController aggrPc = context.getPropertyControllers().get("aggrClasses");
        
        aggrPc.getValue();

        // The shared handling runs after the two reads and before the tab-order refresh event is
        // fired.
        super.onAfterContainerBind(context);
        
        context.getEventBus().fireEvent(new UpdateTabOrderEvent(true));
    }
}
