/*
 * Marker interface for the transitional checkbox refresh delegate; its type parameter F only
 * distinguishes the add, copy and edit GIN bindings.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.timezone;

import ru.weldalix.core.client.widgets.properties.BooleanCheckBoxProperty;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;

public interface TimeZoneItemFormTransitionalPropertyRefreshDelegate<F extends ObjectForm>
        extends PropertyDelegateRefresh<Boolean, BooleanCheckBoxProperty>
{

}
