package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика формирования DtObject-прмера для аттрибутов со ссылками на несколько ЭС.
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryCatalogItems<P extends AttributePrsGinModule.Prs>
        extends ExampleValueFactoryDtObjects<Collection<DtObject>, P>
{
    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public List<DtObject> create(Attribute attribute, String rawDefValue)
    {
        // The narrower List return type is allowed because createDtObjects builds a List. The
        // localized template is split on commas just like an explicit raw value.
        return this.createDtObjects(rawDefValue, messages.catalogItemsDefaultValue());
    }
}
