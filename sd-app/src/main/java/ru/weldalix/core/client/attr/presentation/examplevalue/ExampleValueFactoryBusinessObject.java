package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика формирования DtObject-прмера для аттрибутов со ссылками на БО.
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryBusinessObject<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryDtObject<P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public DtObject create(Attribute attribute, String rawDefValue)
    {
        // Only null falls back to the localized business-object link placeholder. Any other
        // string, even an empty one, becomes the title of the single example object.
        String title = null == rawDefValue ? messages.boLinkDefaultValue() : rawDefValue;
        return createDtObject(title);
    }
}
