package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика для создания примера значения с неизвестным типом
 * 
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryUnknown<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<Object, P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory#create(Attribute, String)
     */
    @Override
    public Object create(Attribute attribute, String rawDefValue)
    {
        // When the type is unknown, the raw string itself is the example, and it may be null.
        return rawDefValue;
    }
}
