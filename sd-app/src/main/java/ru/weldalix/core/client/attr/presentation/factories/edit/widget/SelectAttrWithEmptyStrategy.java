package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import javax.annotation.Nullable;
import javax.inject.Singleton;

import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Функция задает опцию с наличием пустой опции в списке выбора.
 *
 *
 */
@Singleton
public class SelectAttrWithEmptyStrategy implements SelectAttrEmptyOptionStrategy
{
    @Override
    public boolean isWithEmptyOption(@Nullable Attribute attr)
    {
    	// Always offers the empty option, whatever the attribute, including null.
    	return true;
    }

}
