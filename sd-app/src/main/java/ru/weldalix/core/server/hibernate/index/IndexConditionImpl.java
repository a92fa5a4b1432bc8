package ru.weldalix.core.server.hibernate.index;

import ru.weldalix.core.server.hibernate.DDLTool;

/**
 * Описание условия для индекса
 */
public class IndexConditionImpl implements IndexCondition
{
    private String valueColumn;
    private Object value;

    /**
     * @param value значение условия
     * @param valueColumn поле по которому осуществляется условие из БД
     */
    public IndexConditionImpl(String valueColumn, Object value)
    {
        this.valueColumn = valueColumn;
        this.value = value;
        checkValue();
    }

    /** Проверка значения */
    public void checkValue()
    {
        // Only Boolean, String and Number values pass; anything else, including null, makes the
        // constructor throw, so getSql never sees an unsupported type.
        if (!(value instanceof Boolean) && !(value instanceof String) && !(value instanceof Number))
        {
            throw new UnsupportedOperationException("Unsupported index condition value type");
        }
    }

    @Override
    public String getSql()
    {
        // Yields "column=literal", with the literal rendered by the current dialect, e.g.
        // "state=1".
        return valueColumn + "=" + getStringValue();
    }

    /** Возвращает значение */
    public Object getValue()
    {
        return value;
    }

    /** Возвращает поле по которому осуществляется условие-сравнение */
    public String getValueColumn()
    {
        return valueColumn;
    }

    /** Возвращает значение, приведённое к строке */
    protected String getStringValue()
    {
        // Depends on the global dialect held by DDLTool, so the text reflects whichever dialect is
        // set when getSql is called.
        return (DDLTool.getDialect().getStringValue(value));
    }
}
