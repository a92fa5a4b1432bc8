/*
 * Loads the rows of a folder catalog table. It delegates each page load to the folder service
 * call.
 */
package ru.weldalix.metainfoadmin.client.catalog.impl.folder;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.HasData;

import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.catalog.components.CatalogContentDataProviderImpl;

/**
 * Поставщик данных
 *
 */
public class FolderContentDataProvider extends CatalogContentDataProviderImpl<FolderContext>
{
    /**
     * Loads folders through service.getFolders with the inherited dtoCriteria, and the response
     * goes straight to the supplied callback.
     */
    @Override
    protected void onRangeChanged(HasData<DtObject> display, AsyncCallback<GetDtObjectListResponse> callback)
    {
        service.getFolders(dtoCriteria, callback);
    }
}
