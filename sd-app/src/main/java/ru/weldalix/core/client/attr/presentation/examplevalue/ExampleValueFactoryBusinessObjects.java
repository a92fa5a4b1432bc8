package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Singleton;

import java.util.Collection;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Фабрика формирования DtObject-прмера для аттрибутов со ссылками на несколько БО.
 *
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryBusinessObjects<P extends AttributePrsGinModule.Prs>
        extends ExampleValueFactoryDtObjects<Collection<DtObject>, P>
{

    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactoryImpl#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public Collection<DtObject> create(Attribute attribute, String rawDefValue)
    {
        // With a null raw value the localized template is split instead. That template may
        // therefore list several titles separated by commas, and each title yields one example
        // object.
        return this.createDtObjects(rawDefValue, messages.boLinksDefaultValue());
    }
}
