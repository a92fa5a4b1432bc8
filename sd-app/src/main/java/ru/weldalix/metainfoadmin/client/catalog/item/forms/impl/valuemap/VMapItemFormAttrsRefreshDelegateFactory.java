/*
 * Assisted-injection factory for the attribute-list refresh delegate; the two String arguments are
 * told apart by their @Assisted names, which must match those on the implementation's constructor.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.valuemap;

import com.google.inject.assistedinject.Assisted;

import java.util.List;

import ru.weldalix.core.client.widgets.properties.MultiSelectProperty;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyDelegateRefresh;

public interface VMapItemFormAttrsRefreshDelegateFactory
{
    PropertyDelegateRefresh<List<String>, MultiSelectProperty> create(@Assisted("propertyCode") String propertyCode,
            @Assisted("widgetDebugId") String widgetDebugId);
}
