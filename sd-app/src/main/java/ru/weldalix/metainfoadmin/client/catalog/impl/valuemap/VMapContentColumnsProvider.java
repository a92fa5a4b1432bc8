/*
 * Builds the attribute columns of the value-map catalog list: the title column, a linkedClasses
 * column drawn by VMapCatalogObjectsColumn, then one column per display attribute of the context.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.valuemap;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Map;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.metainfoadmin.client.catalog.columns.IsCatalogColumn;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentColumnsProviderImpl;

/**
 * Провайдер-фабрика колонок главного списка каталога таблиц значений
 */
public class VMapContentColumnsProvider<C extends ValueMapContext> extends CatalogContentColumnsProviderImpl<C>
{
    @Inject
    private Provider<VMapCatalogObjectsColumn> objectsColumnProvider;
    @Inject private CommonMessages messages;

    @Override
    protected void initAttributeColumns(Map<String, TableDisplay.ColumnInfo> columns)
    {
        Attribute titleAttribute = context.getMetaClass().getAttribute("title");
        columns.put(titleAttribute.getCode(), columnFactory.createAttributeColumn(titleAttribute));
        // The provider supplies the column instance, and the raw IsCatalogColumn cast lets it fit
        // the ColumnInfo constructor.
        columns.put("linkedClasses", 
                    new TableDisplay.ColumnInfo((IsCatalogColumn)objectsColumnProvider.get(), messages.objects(),
                            "linkedClasses"));
        
        // Добавляем отображаемые атрибуты
        for (Attribute attr : context.getDisplayAttributes())
        {
            // Keys are attribute codes, so a display attribute with code "title" replaces the
            // title column put earlier under that key.
            columns.put(attr.getCode(), columnFactory.createAttributeColumn(attr));
        }
    }

}
