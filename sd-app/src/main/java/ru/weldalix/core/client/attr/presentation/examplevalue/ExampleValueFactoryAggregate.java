/*
 * Builds an example DtObject for aggregate attributes by turning raw text, or a localized
 * aggregate message when the text is null, into the title of a fresh object made by
 * createDtObject.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика формирования DtObject-прмера для агрегирующих аттрибутов.
 */
@Singleton
public class ExampleValueFactoryAggregate extends ExampleValueFactoryDtObject<AttributePrsGinModule.AggregateView>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public DtObject create(Attribute attribute, String rawDefValue)
    {
        // Only null triggers the message, so an empty example string stays an empty title.
        String title = null == rawDefValue ? messages.aggregateDefaultValue() : rawDefValue;
        // createDtObject draws a new UUID each time, so repeated calls give objects with different
        // ids.
        return createDtObject(title);
    }
}
