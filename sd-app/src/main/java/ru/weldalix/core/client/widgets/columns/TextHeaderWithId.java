/*
 * Header with fixed text whose cell is given the debug id at construction; the factory must name
 * its two String arguments text and debugID to match the @Assisted keys.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.user.cellview.client.Header;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

/**
 * Класс для хедеров, которые предполагают для ячейки заголовка ТОЛЬКО текстовый тайтл
 *
 */
public class TextHeaderWithId extends Header<String>
{
    private String text;

    @Inject
    public TextHeaderWithId(TextCellWithId cell, final @Assisted("text") String text, final @Assisted("debugID") String debugID)
    {
        super(cell);
        this.text = text;
        cell.ensureDebugId(debugID);
    }

    @Override
    public String getValue()
    {
        return text;
    }
}
