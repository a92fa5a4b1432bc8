/*
 * Property list for the object card; it only passes three style names from WidgetResources to the
 * PropertyList constructor.
 */
package ru.weldalix.core.client.widgets;

/**
 * Отображает список атрибутов на карточке объекта
 */
public class ObjectPropertyList extends PropertyList
{
    public ObjectPropertyList()
    {
        super(
            WidgetResources.INSTANCE.zapros().pageZaprosSimpleTableCellLeft(),
            WidgetResources.INSTANCE.additional().pageZaprosSimpleTableCell(),
            WidgetResources.INSTANCE.zapros().pageZaprosSimpleTable());
    }
}
