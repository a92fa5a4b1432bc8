package ru.weldalix.core.client.utils;

/**
 * Параметр места формы: значение, которым заполняется атрибут на форме
 */
public class FormPlaceParameter
{
    /**
     * An immutable pair with no equals or hashCode, so two parameters with the same attribute are
     * distinct objects.
     */
    private final String attribute;
    private final String value;

    /**
     * @param attribute код атрибута
     * @param value значение атрибута
     */
    public FormPlaceParameter(String attribute, String value)
    {
        this.attribute = attribute;
        this.value = value;
    }

    public String getAttribute()
    {
        return attribute;
    }

    public String getValue()
    {
        return value;
    }
}
