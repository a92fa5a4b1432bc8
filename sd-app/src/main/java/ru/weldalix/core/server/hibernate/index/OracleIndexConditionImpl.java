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
        // Строит " (decode(col, value, to_char(x)), decode(col, value, to_char(y)))": у каждого поля индекса
        // свой decode, поэтому разные наборы значений не склеиваются в один ключ, а строки, где условие
        // не выполнено или все поля пусты, в индекс не попадают.
        return " (" + toCharIndexColumns() + ")";
    }

    /** Возвращает поля индекса в виде decode по условию от to_char поля, разделённые запятой */
    public String toCharIndexColumns()
    {
        return StringUtilities.join(CollectionUtils.transform(Arrays.asList(indexColumns), new Function<String, String>()
        {
            @Override
            public String apply(String input)
            {
                // to_char приводит поля разных типов к одному типу результата decode
                return "decode(" + getValueColumn() + ", " + getStringValue() + ", to_char(" + input + "))";
            }
        }), ", ");
    }
}
