/*
 * Builds a PropertyList preset with attribute-table styles from the shared resource bundle: left
 * column, right column and table classes.
 */
package ru.weldalix.core.client.widgets;

/**
 * Отображает список атрибутов на экранной форме
 */
public class AdminPropertyList extends PropertyList
{

    public AdminPropertyList()
    {
        super(
            WidgetResources.INSTANCE.tables().tableAttrColLeft(),
            WidgetResources.INSTANCE.tables().tableAttrColRight(),
            WidgetResources.INSTANCE.tables().tableAttr());
    }

}
