/*
 * Converts a form parameter to and from the token form attribute=value, through the single shared
 * INSTANCE.
 */
package ru.weldalix.core.client.utils;

import com.google.common.base.Splitter;

import java.util.Iterator;

import ru.weldalix.core.client.activity.AbstractPlaceTokenizer;

/**
 * Конвертер параметра формы в токене места и обратно, формат: атрибут=значение
 */
public class FormPlaceParameterConverter implements AbstractPlaceTokenizer.Converter<FormPlaceParameter>
{

    private static final String SEPARATOR = "=";

    private static final Splitter SPLITTER = Splitter.on(SEPARATOR);

    public static final FormPlaceParameterConverter INSTANCE = new FormPlaceParameterConverter();

    private FormPlaceParameterConverter()
    {
        // do nothing.
    }

    @Override
    public FormPlaceParameter toObject(String string)
    {
        // Only the first two pieces are read: "a=b=c" gives attribute "a" and value "b", and a
        // string without "=" makes the second next() throw NoSuchElementException.
        Iterable<String> parts = SPLITTER.split(string);
        Iterator<String> iterator = parts.iterator();
        return new FormPlaceParameter(iterator.next(), iterator.next());
    }

    @Override
    public String toString(FormPlaceParameter obj)
    {
        return obj.getAttribute() + SEPARATOR + obj.getValue();
    }

}
