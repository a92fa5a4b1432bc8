/*
 * Assisted-injection factory that first builds a row property context from raw row data, then a
 * container bound to that context.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props;

import java.util.List;
import java.util.Map;

import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

public interface VMapItemRowPropertyContainerFactory<C extends VMapItemRowPropertyContext, T extends ValueMapItemContext>
{
    /**
     * The Processor is passed on to the container's creator context and used to validate the
     * edited values.
     */
    VMapItemRowPropertyContainer create(C context, Processor validationProcessor);

    C createContext(List<String> properties,
             Map<String, Object> values,
             MetaClass metaClass,
             DtObject catalogItem);
}
