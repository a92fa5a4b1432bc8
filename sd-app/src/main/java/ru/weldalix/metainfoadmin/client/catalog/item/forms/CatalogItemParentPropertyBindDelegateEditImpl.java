package ru.weldalix.metainfoadmin.client.catalog.item.forms;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;

/**
 * Делегат для биндинга свойства {@code parent}. Вариант реализации для редактирования.
 * 
 * 
 * @param <C> - контекст элемента
 */
public class CatalogItemParentPropertyBindDelegateEditImpl<C extends CatalogItemFormContext>
        extends CatalogItemParentPropertyBindDelegateImpl<C, ObjectFormEdit>
{
    @Override
    protected DtoCriteria getCriteria(C context)
    {
        DtoCriteria result = super.getCriteria(context);
        // When editing, the item itself is excluded from possible parents so it cannot be its own
        // parent.
        result.addFilters(Filters.except(context.getCatalogItem()));
        return result;
    }
}
