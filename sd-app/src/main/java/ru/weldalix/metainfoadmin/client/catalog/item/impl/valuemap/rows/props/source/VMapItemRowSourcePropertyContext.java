/*
 * Row context for the source side; it adds only a Gin-injectable constructor to its base.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.source;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props.VMapItemRowPropertyContext;

public class VMapItemRowSourcePropertyContext extends VMapItemRowPropertyContext
{
    /**
     * All four arguments are assisted and match the parameter order of createContext in the
     * factory.
     */
    @Inject
    public VMapItemRowSourcePropertyContext(@Assisted List<String> properties,
            @Assisted Map<String, Object> values,
            @Assisted MetaClass metaClass,
            @Assisted DtObject catalogItem)
    {
        super(properties, values, metaClass, catalogItem);
    }
}
