package ru.weldalix.core.server.configuration.fs;

import javax.annotation.Nullable;

import ru.weldalix.commons.server.utils.ReflectionTools;
import ru.weldalix.core.server.configuration.IConfigValueConverter;

/**
 * Конверторы между строковым представлением значения property в properties-файле и его Java-представлением. В
 * частности, {@link #convertToPersistent(Object)} и {@link #convertFromPersistent(Object, Class)} содержат логику
 * конверсии enum-значений: имя константы в верхнем регистре с подчеркиваниями записывается в файле в нижнем
 * регистре с разделителем-дефисом.
 */
class PropertyFileValueConverter implements IConfigValueConverter
{
    /**
     * Stateless, so one shared instance serves all callers.
     */
    public static final PropertyFileValueConverter INSTANCE = new PropertyFileValueConverter();

    @Override
    public Object convertFromPersistent(Object value, Class<?> valueClass) throws Exception
    {
        if (value == null)
            return null;
        if (valueClass.isEnum())
        {
            return convertToEnumValue(value.toString(), valueClass);
        }
        if (valueClass.isPrimitive())
        {
            valueClass = ReflectionTools.getWrapperClass(valueClass);
        }
        // Non-enum types need a public constructor taking the persistent value's class, e.g.
        // Integer(String); primitives use their wrapper type.
        return valueClass.getConstructor(value.getClass()).newInstance(value);
    }

    @Override
    public Object convertToPersistent(@Nullable Object value)
    {
        if (value == null)
            return null;
        if (value.getClass().isEnum())
            return convertFromEnumValue(value);
        return value.toString();
    }

    /**
     * Преобразовать enum-значение в строку для файла свойств.
     * 
     * @param enumField
     *            enum-значение.
     * @return строковое представление значения.
     */
    private String convertFromEnumValue(Object enumField)
    {
        // E.g. SHORT_NAME is written as "short-name".
        return ((Enum<?>)enumField).name().toLowerCase().replace('_', '-');
    }

    /**
     * Преобразовать строку из файла свойств в enum-значение.
     * 
     * @param value
     *            строковое представление значения.
     * @param enumClass
     *            класс перечисления.
     * @return enum-значение.
     */
    private Object convertToEnumValue(String value, Class<?> enumClass)
    {
        // Case-insensitive on read: "Short-Name" also maps to SHORT_NAME; an unknown name throws
        // IllegalArgumentException.
        return Enum.valueOf((Class<Enum>)enumClass, value.toUpperCase().replace('-', '_'));
    }
}
