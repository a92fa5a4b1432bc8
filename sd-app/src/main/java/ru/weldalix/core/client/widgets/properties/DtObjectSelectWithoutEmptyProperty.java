package ru.weldalix.core.client.widgets.properties;

import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Свойство, значение типа которого хранится в {@link DtObject}, без пустого значения
 */
public class DtObjectSelectWithoutEmptyProperty extends PropertyBase<DtObject, DtObjectSelectList>
{
    @Inject
    public DtObjectSelectWithoutEmptyProperty(DtObjectSelectList selectList)
    {
        // The list has no empty option, so once a value is chosen it cannot be cleared.
        super(selectList.bind().setHasEmptyOption(false));
    }
}
