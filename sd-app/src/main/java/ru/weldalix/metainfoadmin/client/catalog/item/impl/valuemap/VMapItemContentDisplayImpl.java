/*
 * Table display whose rows are maps from string to object. All of its behaviour comes from the
 * generic table base.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.metainfoadmin.client.TableDisplayImpl;

/**
 * Реализация {@link VMapItemContentDisplay}
 */
public class VMapItemContentDisplayImpl extends TableDisplayImpl<Map<String, Object>> implements VMapItemContentDisplay
{
    @Inject
    public VMapItemContentDisplayImpl()
    {
        super();
    }
}
