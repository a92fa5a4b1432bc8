/*
 * Shared parent-property binding for folder forms, with the form type left generic. It clears the
 * widget and then delegates to the catalog base. It supplies the edited item's own metaclass as
 * the class to list from and fetches candidates with the folder listing call.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.parent;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentProperty;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;

/**
 * Класс для настройки параметров свойства "Родительский элемент" папки
 *
 * @param <F>
 *         тип конкретной формы
 */
public class FolderItemParentPropertyBindDelegateImpl<F extends ObjectForm>
                extends CatalogItemParentPropertyBindDelegateImpl<FolderItemFormContext, F>
{
    @Override
    public void bindProperty(final PropertyContainerContext object, final CatalogItemParentProperty property,
            final AsyncCallback<Void> callback)
    {
        // Clearing first keeps values from an earlier binding of the same widget out of the
        // freshly loaded list.
        property.getValueWidget().clear();
        super.bindProperty(object, property, callback);
        // Called after the base binding so the empty option is turned off for the widget once
        // binding has started.
        property.getValueWidget().setHasEmptyOption(false);
    }

    @Override
    protected ClassFqn getClassFqn(FolderItemFormContext context)
    {
        // Uses the metainfo of the catalog item held in the form context, so only folders of that
        // item's class are considered.
        return context.getCatalogItem().getMetainfo();
    }

    @Override
    protected void listObjects(DtoCriteria dtoCriteria, AsyncCallback<List<DtObject>> callback)
    {
        // Forwards the criteria from getCriteria unchanged, including any filter a subclass added.
        objectService.listFolders(dtoCriteria, callback);
    }
}
