/*
 * Supplies a plain string example: the raw text, or a localized string message when none is given.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания примера значения строки.
 * 
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryString<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<String, P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public String create(Attribute attribute, String rawDefValue)
    {
        // The message replaces only null, so an empty example string is kept and the field shows
        // empty.
        return null == rawDefValue ? messages.stringPresentationDefaultValue() : rawDefValue;
    }
}
