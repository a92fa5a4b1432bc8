/*
 * Holds the inputs for one side of a value-map row: the attribute codes to show, the mutable map
 * of their values, the metaclass that describes those attributes, the catalog item, and an
 * injected event bus.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class VMapItemRowPropertyContext
{
    /**
     * Set by field injection after the constructor runs. The containers read it when they build
     * their creator context.
     */
    @Inject
    @Named("new")
    EventBus localEventBus;
    private final List<String> properties;
    private final Map<String, Object> values;
    private final MetaClass metaClass;
    private final DtObject catalogItem;

    protected VMapItemRowPropertyContext(List<String> properties,
            Map<String, Object> values,
            MetaClass metaClass,
            DtObject catalogItem)
    {
        this.properties = properties;
        // Kept as the caller's map rather than a copy, so containers write edited values straight
        // into it.
        this.values = values;
        this.metaClass = metaClass;
        this.catalogItem = catalogItem;
    }

    public DtObject getCatalogItem()
    {
        return catalogItem;
    }

    public EventBus getLocalEventBus()
    {
        return localEventBus;
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    public List<String> getProperties()
    {
        return properties;
    }

    public Map<String, Object> getValues()
    {
        return values;
    }
}
