package ru.weldalix.objectlist.client.mode.active.extended.advlist;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.objectlist.client.mode.ExtendedListAttributeColumnFactoryImpl;

/**
 * Фабрика для создания и упорядочивания colum-ов расширенной таблицы в рамках предсталения AdvList
 *
 */
public class AdvListAttributeColumnFactoryActiveImpl extends ExtendedListAttributeColumnFactoryImpl
{
    @Inject
    private ListEditor<Attribute> columnsModel;

    /**
     * Если сохраненный порядок колонок пуст, строит колонки стандартным образом, иначе добавляет колонки
     * в сохраненном порядке с сохраненными представлениями.
     */
    @Override
    public void buildAttributeColumns()
    {
        if (columnsModel.getOriginal().getOrder().isEmpty())
        {
            super.buildAttributeColumns();
        }
        else
        {
            // Attributes missing from the domain are skipped, so a stale saved order cannot add
            // columns for unknown attributes.
            for (String attrCode : columnsModel.getOriginal().getOrder())
            {
                if (!columnsModel.getDomain().containsKey(attrCode))
                    continue;

                Attribute attribute = columnsModel.getDomain().get(attrCode);
                String prsCode = null;
                // Only attributes with a saved value get a column; an order entry without a value
                // is dropped instead of getting a default presentation.
                if (columnsModel.getOriginal().getValues().containsKey(attrCode))
                {
                    prsCode = (String)columnsModel.getOriginal().getValues().get(attrCode)
                            .getProperty("attributeListEditorPresentationColumn");
                    addAttributeColumn(attribute, prsCode);
                }
            }
        }
    }
}
