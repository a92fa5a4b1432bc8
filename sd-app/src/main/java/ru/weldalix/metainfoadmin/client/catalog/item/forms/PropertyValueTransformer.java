package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ValueMapUtils;

/**
 * Трансформер значений свойств, учитывающий в том числе "виртуальные" свойства.
 *
 * 
 */
public class PropertyValueTransformer
{
    @Inject
    ValueMapUtils vmapUtils;

    /**
     * Возвращает значение свойства с кодом {@code propertyCode} элемента (карточки).
     * 
     * @param item - элемент
     * @param propertyCode - код свойства
     * @return - значение
     */
    public Object get(DtObject item, String propertyCode)
    {
        // linkedClasses is not a plain property of the item, so it is read through ValueMapUtils.
        if ("linkedClasses".equals(propertyCode))
        {
            return vmapUtils.getLinkedClasses(item);
        }
        return item.getProperty(propertyCode);
    }

}
