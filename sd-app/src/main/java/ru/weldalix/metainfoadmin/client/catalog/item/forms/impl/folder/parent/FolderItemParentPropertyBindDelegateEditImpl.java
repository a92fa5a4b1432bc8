/*
 * Restricts the folder edit form's parent choices so that the folder being edited cannot be picked
 * as its own parent.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.parent;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;

/**
 * Реализация FolderItemParentPropertyBindDelegate для формы редактирования папки
 *
 */
public class FolderItemParentPropertyBindDelegateEditImpl
                extends FolderItemParentPropertyBindDelegateImpl<ObjectFormEdit>
{
    @Override
    protected DtoCriteria getCriteria(FolderItemFormContext context)
    {
        // Starts from the folder base criteria, which uses the edited item's own metainfo as the
        // class.
        DtoCriteria result = super.getCriteria(context);
        // Filters.except with the current catalog item drops that exact object from the listed
        // folders.
        result.addFilters(new IObjectFilter[] { Filters.except(context.getCatalogItem()) });
        return result;
    }
}
