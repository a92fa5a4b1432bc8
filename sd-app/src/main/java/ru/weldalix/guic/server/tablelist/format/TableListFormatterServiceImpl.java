/*
 * Wraps long cell text in table rows for display. The public format walks each row, and within a
 * row each column of the table. A column whose max line length is not -1 has its text split by the
 * commons breakString helper and rejoined with newlines. The result is stored back on the same row
 * under the column's formatted-value property. Rows are changed in place, and the same list
 * instance is returned to the caller.
 */
package ru.weldalix.guic.server.tablelist.format;

import java.util.ArrayList;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.Column;
import ru.weldalix.guic.shared.components.TableList;

/**
 * Реализация сервиса форматирования таблицы
 * 
 */
@Component
public class TableListFormatterServiceImpl implements TableListFormatterService
{

    @Override
    public ArrayList<DtObject> format(ArrayList<DtObject> data, TableList tableList)
    {
        // Every row is visited against every column, so the work grows as rows times columns.
        for (DtObject dto : data)
        {
            format(dto, tableList);
        }
        return data;
    }

    private void format(DtObject dto, Column column)
    {
        // -1 is the Column default, so columns without a max-line-length setting are skipped and
        // their rows get no formatted property at all.
        if (column.getMaxLineLength() != -1)
        {
            String value = dto.getProperty(column.getName(), "");
            String formattedValue = format(value, column.getMaxLineLength());
            // The raw value under the column name stays as it was; the wrapped text goes to a
            // separate key, e.g. column "title" writes to "title#formattedValue".
            dto.setProperty(column.getFormattedValueProperty(), formattedValue);
        }
    }

    private void format(DtObject dto, TableList tableList)
    {
        for (Column column : tableList.getColumns())
        {
            format(dto, column);
        }
    }

    /**
     * Форматирует строку с заданной длиной
     * 
     * @param text строка
     * @param maxLength длина
     * @return форматированный текст
     */
    private String format(String text, int maxLength)
    {
        if (StringUtilities.isEmpty(text))
            return "";
        // The pieces breakString returns for a space separator are joined with "\n"; text the
        // isEmpty check accepts short-circuits to "" so breakString is not called.
        return ru.weldalix.commons.server.utils.StringUtilities.join(
                ru.weldalix.commons.server.utils.StringUtilities.breakString(text, maxLength, " "), "\n");
    }
}
