/*
 * Supplies the fixed list of property codes for the default catalog item form.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.def;

import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormConstants;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemFormContext;

/**
 * Набор кодов свойств для формы информации об элементе каталога по умолчанию
 * 
 *
 */
public class DefaultItemFormConstants<C extends CatalogItemFormContext> extends CatalogItemFormConstants<C>
{
    /**
     * The color and icon codes match the keys the default controller and descriptor factories
     * register.
     */
    private static final String[] CODES = { "title", "code", "parent", "color", "icon" };
    
    @Override
    public String[] propertyCodes()
    {
        return CODES;
    }
    
}
