/*
 * Binds the "parent" property on the folder add form and offers folders as the candidate parents.
 * bindProperty runs the shared base binding with a wrapped callback. When that succeeds, the
 * wrapper copies the widget's chosen value into the form's property values and only then notifies
 * the caller. The duplication validator later reads that stored "parent" to choose the class it
 * checks codes in.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.parent;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentProperty;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.CatalogItemParentPropertyBindDelegateImpl;
import ru.weldalix.metainfoadmin.client.catalog.item.forms.impl.folder.FolderItemFormContext;

/**
 * Реализация FolderItemParentPropertyBindDelegate для формы добавления папки
 *
 */
public class FolderItemParentPropertyBindDelegateAddImpl
                extends CatalogItemParentPropertyBindDelegateImpl<FolderItemFormContext, ObjectFormAdd>
{
    /**
     * Extends the generic base directly rather than the folder base, so the widget is not cleared
     * first and the base keeps its own getClassFqn.
     */
    @Override
    public void bindProperty(final PropertyContainerContext object, final CatalogItemParentProperty property,
            final AsyncCallback<Void> callback)
    {
        // Only handleSuccess is overridden, so the caller's callback is reached only through this
        // success path.
        super.bindProperty(object, property, new BasicCallback<Void>()
        {
            @Override
            protected void handleSuccess(Void value)
            {
                // Stores the widget's current value under "parent" at once, so the new folder has
                // a parent in its property values even before the user touches the field.
                object.getPropertyValues().setProperty("parent",
                        property.getValueWidget().getValue());
                // Signals the caller only after "parent" is written, so work that follows sees it
                // set.
                callback.onSuccess(null);
            }
        });
        // Runs after super.bindProperty returns, which may be before the asynchronous binding has
        // finished.
        property.getValueWidget().setHasEmptyOption(false);
    }

    /**
     * Candidate parents come only from the folder listing, not from ordinary catalog items.
     */
    @Override
    protected void listObjects(DtoCriteria dtoCriteria, AsyncCallback<List<DtObject>> callback)
    {
        objectService.listFolders(dtoCriteria, callback);
    }
}
