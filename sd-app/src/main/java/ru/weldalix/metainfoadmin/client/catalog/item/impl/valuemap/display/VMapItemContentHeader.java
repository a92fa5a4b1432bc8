/*
 * Column header that always hands the same title, fixed at construction, to its cell.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.user.cellview.client.Header;

/**
 * Нужна для верстки заголовка
 */
public class VMapItemContentHeader extends Header<String>
{
    private final String text;

    public VMapItemContentHeader(Cell<String> cell, String text)
    {
        super(cell);
        this.text = text;
    }

    @Override
    public String getValue()
    {
        return text;
    }
}
