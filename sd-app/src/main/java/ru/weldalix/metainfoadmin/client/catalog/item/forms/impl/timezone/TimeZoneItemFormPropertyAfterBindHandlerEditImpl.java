/*
 * Edit-mode after-bind handler: it runs the shared handler, which disables transitional, then also
 * disables code, so an existing item's zone cannot be changed on the form.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;

public class TimeZoneItemFormPropertyAfterBindHandlerEditImpl extends TimeZoneItemFormPropertyAfterBindHandlerImpl<ObjectFormEdit>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        context.setDisabled("code");
    }
}
