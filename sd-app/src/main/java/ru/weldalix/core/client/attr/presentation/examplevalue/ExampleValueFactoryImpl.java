package ru.weldalix.core.client.attr.presentation.examplevalue;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.annotation.Nullable;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationMessages;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовая реализация фабрики: возвращает значение по умолчанию атрибута, а при его отсутствии - пример,
 * построенный по {@link #create(Attribute, String)}, который здесь равен {@code null}.
 *
 * @param <T> Тип создаваемого значения.
 * @param <P> Тип отображения поля.
 */
@Singleton
public class ExampleValueFactoryImpl<T, P extends AttributePrsGinModule.Prs> implements ExampleValueFactory<T, P>
{
    @Inject
    protected PresentationMessages messages;

    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory#create(Attribute)
     */
    @SuppressWarnings("unchecked")
    @Override
    public T create(@Nullable Attribute attribute)
    {
        // Although the parameter is marked @Nullable, this assertion requires an attribute to be
        // present before its presentation and default are read.
        CommonUtils.assertAttrNotNull(attribute);

        // для дерева быстрого выбора значение по умолчанию не используется
        if ("fastSelectionTree".equals(attribute.getEditPresentation().getCode()))
            return this.create(attribute, attribute.getExample());

        // This is an unchecked cast: the default value must already be of type T for each
        // subclass, or a ClassCastException will occur where the result is used.
        T defaultValue = (T)attribute.getDefaultValue();

        // An empty default is treated like a missing one, so the example string is used instead.
        if (!ObjectUtils.isEmpty(defaultValue))
            return defaultValue;

        return this.create(attribute, attribute.getExample());
    }

    /**
     * @see ru.weldalix.core.client.attr.presentation.examplevalue.ExampleValueFactory#create(ru.weldalix.metainfo.shared.elements.Attribute,
     *      String)
     */
    @Override
    public T create(Attribute attribute, String rawDefValue)
    {
        // This base version has no example of its own. Subclasses override it, and a factory that
        // does not override it yields null when there is no default.
        return null;
    }
}
