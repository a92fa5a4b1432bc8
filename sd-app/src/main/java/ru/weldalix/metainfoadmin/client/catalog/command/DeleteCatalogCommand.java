/*
 * Command that deletes a catalog that is not hardcoded, after confirmation. Before asking, it
 * sends a validation action with the catalog code to the server and shows the returned warning
 * text in the question dialog. On confirmation, onDialogSuccess deletes the catalog by its code.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.dispatch2.catalog.ValidateDeleteCatalogAction;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Команда удаления каталога.
 */
public class DeleteCatalogCommand extends CatalogObjectCommandImpl<Catalog, Void>
{
    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;
    @Inject
    private CommonMessages cmessages;
    @Inject
    private DispatchAsync dispatch;

    @Inject
    public DeleteCatalogCommand(@Assisted CommandParam<Catalog, Void> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }
    
    @Override
    public boolean isPossible(Object input)
    {
        if (!(input instanceof Catalog))
            return false;
        Catalog catalog = (Catalog) input;
        // Hardcoded catalogs never offer this command, and neither does any input that is not a
        // Catalog.
        return !catalog.isHardcoded();
    }

    @Override
    protected String getDialogMessage(Catalog value)
    {
        // Builds the question from the lower-case word for catalog and the catalog's title.
        return cmessages.confirmDeleteQuestion(cmessages.catalogToLowerCase(), value.getTitle());
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmDelete();
    }

    @Override
    protected String getLogProcessName()
    {
        return "Removing catalog: ";//$NON-NLS$
    }

    @Override
    protected String getMultiImageCode()
    {
        return "delete";//$NON-NLS$
    }

    @Override
    protected void onDialogSuccess(CommandParam<Catalog, Void> param)
    {
        // Deletion goes by code rather than by the Catalog object and reports through the callback
        // from getCallbackSafe.
        metainfoModificationService.deleteCatalog(param.getValue().getCode(), param.getCallbackSafe());
    }
    
    @Override
    protected void question(final CommandParam<Catalog, Void> preparedParam, final DialogCallback callback)
    {
        // The dialog is opened only inside handleSuccess, so if validation does not succeed the
        // question is not shown from here.
        dispatch.execute(new ValidateDeleteCatalogAction(preparedParam.getValue().getCode()), new BasicCallback<SimpleResult<String>>()
        {
            @Override
            protected void handleSuccess(SimpleResult<String> result)
            {
                // The warning string from the server is passed unchanged to the dialog together
                // with the title and message.
                String warning = result.get();
                dialogs.question(getDialogTitle(), getDialogMessage(preparedParam.getValue()), warning, callback);
            }
        });
    }
}
