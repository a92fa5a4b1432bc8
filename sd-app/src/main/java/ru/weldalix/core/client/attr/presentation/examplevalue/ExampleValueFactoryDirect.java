/*
 * Hands the raw example text back unchanged as the String example for the state-title
 * presentation.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания примера значения строки.
 */
@Singleton
public class ExampleValueFactoryDirect extends ExampleValueFactoryImpl<String, AttributePrsGinModule.StateTitle>
{

    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public String create(Attribute attribute, String rawDefValue)
    {
        // No fallback here: null in gives null out, unlike the string and text factories, which
        // substitute a message.
        return rawDefValue;
    }
}
