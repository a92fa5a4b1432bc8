package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import javax.annotation.Nullable;
import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Функция задает опциональность пустой опции в списке выбора. <br/>
 * Опция пустого значения в списке выбора отсутствует тогда и только тогда, когда атрибут имеет дефолтное значение и
 * обязательный к заполнению.
 *
 */
@Singleton
public class SelectAttrOptionalEmptyStrategy implements SelectAttrEmptyOptionStrategy
{
    @Override
    public boolean isWithEmptyOption(@Nullable Attribute attr)
    {
        // The empty option is hidden only when the attribute is required, declares a default value
        // and that default is non-null. A null attribute always gets the empty option.
        boolean requiredAndHasDefault = attr != null &&
                                        attr.isRequired() &&
                                        attr.getHasDefaultValue() &&
                                        null != attr.getDefaultValue();
        return !requiredAndHasDefault;
    }

}
