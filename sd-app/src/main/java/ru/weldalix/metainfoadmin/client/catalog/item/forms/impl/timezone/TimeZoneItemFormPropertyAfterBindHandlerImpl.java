/*
 * After-bind step for time zone item forms. It runs the generic catalog item handling first, then
 * disables the transitional checkbox so the user cannot edit it; the map converter also drops its
 * value.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormPropertyAfterBindHandlerImpl;

public class TimeZoneItemFormPropertyAfterBindHandlerImpl<F extends ObjectForm>
        extends CatalogItemFormPropertyAfterBindHandlerImpl<TimeZoneItemFormContext, F>
{
    @Override
    public void onAfterContainerBind(PropertyContainerContext context)
    {
        super.onAfterContainerBind(context);
        context.setDisabled("transitional");
    }
}
