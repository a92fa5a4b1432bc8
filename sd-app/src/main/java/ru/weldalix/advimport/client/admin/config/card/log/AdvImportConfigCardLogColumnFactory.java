/*
 * Builds data columns for the import log table. Each column reads the attribute named by its code
 * through the injected attribute-view column factory. It renders the value with a cell that
 * formats it using the given presentation code.
 */
package ru.weldalix.advimport.client.admin.config.card.log;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика колонок данных таблицы логов импорта: значение атрибута лога выводится в заданном
 * представлении
 */
public class AdvImportConfigCardLogColumnFactory
{
    @Inject
    private CoreGinjector.AttributeViewColumnFactory columnFactory;
    @Inject
    private FormatterService formatterService;

    /**
     * @param columnCode код атрибута
     * @param prsCode код представления
     */
    public Column<DtObject, ?> create(String columnCode, final String prsCode)
    {
        AbstractCell<Object> cell = new AbstractCell<Object>()
        {
            @Override
            public void render(Context context, Object value, SafeHtmlBuilder sb)
            {
                // A null value renders as an empty cell, and the formatter is not called.
                if (null != value)
                {
                    // The formatted text is escaped before it enters the HTML, so any markup in a
                    // log title or author name shows as plain text.
                    sb.appendEscaped(formatterService.format(null, prsCode, value));
                }
            }
        };
        return columnFactory.create(cell, columnCode);
    }
}
