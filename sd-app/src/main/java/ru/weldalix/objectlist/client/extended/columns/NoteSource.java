package ru.weldalix.objectlist.client.extended.columns;

import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtml;

/**
 * Источник текста всплывающей подсказки для ячейки.
 */
public interface NoteSource
{

    /**
     * Tooltip text for a cell value, given the container element of the cell.
     */
    SafeHtml getNoteText(Element container, Object value);

}
