package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.select2.single.DtObjectSelectList;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Свойство "Родитель", представляющий его в виде выпадающего списка.
 * 
 *
 * 
 */
public class CatalogItemParentProperty extends PropertyBase<DtObject, DtObjectSelectList>
{
    /**
     * Конструктор.
     * 
     * @param messages - мессаджи
     * @param selectList - список выбора
     */
    @Inject
    public CatalogItemParentProperty(CommonMessages messages, DtObjectSelectList selectList)
    {
        // The select list is bound before being passed to the base property, so the widget is
        // ready when the property is built.
        super(messages.parent(), selectList.bind());
    }
}
