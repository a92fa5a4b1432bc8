package ru.weldalix.metainfo.shared.elements.adapters;

import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.StringAttributeType;

/**
 * Стратегия строкового типа атрибута: максимальная длина хранится в свойстве "maxLength"
 */
public class StringAttributeTypeStrategy extends AttributeTypeStrategyBase implements StringAttributeType
{
    private static final String MAX_LENGTH = "maxLength";

    public StringAttributeTypeStrategy(AttributeType type)
    {
        super(type);
    }

    @Override
    public Integer getMaxLength()
    {
        // Сохраненный тип хранит свойства строками, как и ссылочные типы, поэтому значение разбирается
        Object maxLength = getProperty(MAX_LENGTH);
        // A stored value that is not a number throws NumberFormatException.
        return null == maxLength ? null : Integer.valueOf(maxLength.toString());
    }

    @Override
    public void setMaxLength(Integer maxLength)
    {
        // The value is stored as an Integer. getMaxLength reads it through toString, so it also
        // accepts a string value.
        setProperty(MAX_LENGTH, maxLength);
    }
}
