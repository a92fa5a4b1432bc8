package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.toolbar.commands;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

/**
 * Конвертер строк справочника для отправки на сервер
 */
public class VMapRowSetConverter<C extends ValueMapItemContext>
{
    /**
     * Берет значения из одной мапы и кладет в другую, попутно преобразуя их{@link #prepareValue(String, Object)}
     */
    @SuppressWarnings("unchecked")
    public List<MapProperties> convert(C context)
    {
        // Reads the rows stored on the catalog item; a missing "rowSet" property makes this throw.
        List<Map<String, Object>> property = (List<Map<String, Object>>) context.getCatalogItem().getProperty("rowSet");

        // The result keeps row order, with one entry per source row; an empty row set gives an
        // empty list.
        List<MapProperties> rowSet = Lists.newArrayListWithCapacity(property.size());

        for (Map<String, Object> row : property)
        {
            MapProperties r = new MapProperties();

            for (Map.Entry<String, Object> e : row.entrySet())
            {
                // Every key is kept; only the values pass through prepareValue, which subclasses
                // may override per column code.
                r.put(e.getKey(), prepareValue(e.getKey(), e.getValue()));
            }
            rowSet.add(r);
        }

        return rowSet;
    }

    /**
     * Подготавливает данные для отправки на сервер
     */
    protected Object prepareValue(String code, Object value)
    {
        // The column code is unused here and exists for overriding converters.
        return CommonUtils.prepareForServerRequest(value);
    }
}
