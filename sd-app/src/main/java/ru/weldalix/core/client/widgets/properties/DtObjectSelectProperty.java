/*
 * Single-choice DtObject property. It binds the injected select list and enables its empty option,
 * so the user can choose no value.
 */
package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Свойство с отображением значения типа {@link DtObject}
 */
public class DtObjectSelectProperty extends PropertyBase<DtObject, DtObjectSelectList>
{
    @Inject
    public DtObjectSelectProperty(DtObjectSelectList selectList)
    {
        super(selectList.bind().setHasEmptyOption(true));
    }
}
