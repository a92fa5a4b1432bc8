/*
 * Table column that turns a row map into the attribute/value pair that its cell renders.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.Column;

import java.util.Map;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Колонка поля
 */
public class VMapItemContentDataColumn extends Column<Map<String, Object>, Pair<Attribute, Object>>
{
    private final MetaClass metaClass;

    private final String code;

    /**
     * Конструктор.
     */
    public VMapItemContentDataColumn(Cell<Pair<Attribute, Object>> cell, MetaClass metaClass,
                                                                      String code)
    {
        super(cell);
        this.metaClass = metaClass;
        this.code = code;
    }

    @Override
    public Pair<Attribute, Object> getValue(Map<String, Object> object)
    {
        // Looks up the attribute by code on every call and pairs it with the row entry under the
        // same key. For example, a row without that key yields a null value, which
        // VMapItemContentCell shows as a blank space.
        return new Pair<Attribute, Object>(metaClass.getAttribute(code), object.get(code));
    }

}
