/*
 * Supplies a rich-text example string: the raw text as given, or a localized rich-text message
 * when the text is null.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания пример значения форматированного текста
 */
@Singleton
public class ExampleValueFactoryRTF<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<String, P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public String create(Attribute attribute, String rawDefValue)
    {
        // Only null selects the message; an empty string or markup text is returned unchanged.
        return null == rawDefValue ? messages.richTextPresentationDefaultValue() : rawDefValue;
    }
}
