package ru.weldalix.metainfoadmin.client.eventaction.form;

import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.properties.PropertyBase;

/**
 * Стилизованный div для вывода готового свойства(не базовой пемитивной "строки" типа inputtext, flag, combobox,
 * спосок результатов поиска) 
 */
public class PropertiesBlockProperty extends PropertyBase<String, HTMLWidget>
{
    /**
     * The value is set only after the style, so the block is styled from the first render.
     */
    public PropertiesBlockProperty(String value)
    {
        super(new HTMLWidget());
        getValueWidget().addStyleName(WidgetResources.INSTANCE.form().formPropertyBlock());
        setValue(value);
    }
}
