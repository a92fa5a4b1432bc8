/*
 * Multi-choice string property whose injected select list is bound before being wrapped; it
 * overrides nothing, so it keeps the base class's text rendering.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import java.util.Collection;

import ru.weldalix.core.client.widgets.select2.multi.StringMultiSelectList;

/**
 * Поле с выбором нескольких пунктов из списка
 */
public class MultiSelectBoxProperty extends PropertyBase<Collection<String>, StringMultiSelectList>
{
    @Inject
    public MultiSelectBoxProperty(StringMultiSelectList selectList)
    {
        super((StringMultiSelectList)selectList.bind());
    }
}
