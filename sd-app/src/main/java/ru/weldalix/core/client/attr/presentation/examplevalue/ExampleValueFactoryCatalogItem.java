package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрикас формирования DtObject-прмера для аттрибутов со ссылками на ЭС.
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryCatalogItem<P extends AttributePrsGinModule.Prs> extends ExampleValueFactoryDtObject<P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public DtObject create(Attribute attribute, String rawDefValue)
    {
        // A null raw value selects the localized catalog item placeholder. Otherwise the raw text
        // is used as the title unchanged, with no comma splitting because this is a single
        // reference.
        String title = null == rawDefValue ? messages.catalogItemDefaultValue() : rawDefValue;
        return createDtObject(title);
    }
}
