package ru.weldalix.core.server.hibernate.index;

import com.google.common.base.Function;

import java.util.Arrays;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Условие по индексу для Oracle, которое в разные части индекса может отправлять разные значения из основных
 * полей таблицы. Условия объединяются в decode.
 */
public class OracleIndexConditionImpl extends IndexConditionImpl
{
    private String[] indexColumns;

    /**
     * @param indexColumns поля индекса
     * @param valueColumn поле, по значению которого происходит поиск
     * @param value значение
     */
    public OracleIndexConditionImpl(String[] indexColumns, String valueColumn, Object value)
    {
        super(valueColumn, value);
        this.indexColumns = indexColumns;
    }

    @Override
    public String getSql()
    {
        // Builds " (decode(col, value, to_char(x) || to_char(y)))", which gives the concatenated
        // index columns when the column equals the value.
        return
            " (decode(" + getValueColumn() + ", " + getStringValue() + ", " + toCharIndexColumns() + "))";
    }

    /** Возвращает поля индекса в виде to_char с разделением по ||*/
    public String toCharIndexColumns()
    {
        return StringUtilities.join(CollectionUtils.transform(Arrays.asList(indexColumns), new Function<String, String>()
        {
            @Override
            public String apply(String input)
            {
                // Each column goes through to_char so that mixed column types can be concatenated
                // with ||.
                return " to_char(" + input + ") ";
            }
        }), " || ");
    }
}
