package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import java.util.Date;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика формирования примера значения даты (текущая дата).
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryDate<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<Date, P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public Date create(Attribute attribute, String rawDefValue)
    {
        // The raw value and the attribute are ignored, so the example is always the current
        // moment, taken when the call is made.
        return new Date();
    }
}
