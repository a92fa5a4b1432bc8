/*
 * Turns raw example text into a Boolean example for any presentation type.
 */
package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика формирования Boolean-прмера для аттрибутов.
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryBoolean<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryImpl<Boolean, P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public Boolean create(Attribute attribute, String rawDefValue)
    {
        // Null gives true; otherwise equals is case-sensitive, so only the exact text "true" gives
        // true, and "TRUE", "yes" or "1" give false.
        return null == rawDefValue || Boolean.TRUE.toString().equals(rawDefValue);
    }
}
