/*
 * Builds the map handed to the save callback. It copies each code from constants out of the form
 * values, then swaps the parent object for its UUID.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import com.google.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Конвертер значений свойств
 * 
 * @param <C> - контекст элемента
 * @param <F> - класс, реализовывающий {@link ObjectForm}
 */
public class CatalogItemFormPropertyMapConverterImpl<C extends CatalogItemFormContext, F extends ObjectForm>
        implements CatalogItemFormPropertyMapConverter<C, F>
{
    @Inject
    CatalogItemFormConstants<C> constants;

    @Override
    public IProperties convert(IProperties propertyValues, C context)
    {
        MapProperties result = new MapProperties();

        // Codes missing from propertyValues are still copied, using whatever getProperty returns
        // for them.
        for (String propertyCode : constants.propertyCodes())
        {
            result.setProperty(propertyCode, propertyValues.getProperty(propertyCode));
        }

        // parent заменяется на parentUUID
        DtObject parent = (DtObject)result.getProperty("parent");
        // With a parent selected, "parentUUID" gets parent.getUUID(); with no parent, "parentUUID"
        // is set to null and is still present.
        result.setProperty("parentUUID", null == parent ? null : parent.getUUID());
        // The removal leaves "parentUUID" as the only parent entry in the result.
        result.removeProperty("parent");

        return result;
    }
}
