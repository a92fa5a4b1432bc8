/*
 * Asks for confirmation and then removes a catalog through the metainfo modification service. The
 * command supplies the confirmation dialog's title and question, the archive icon and image code,
 * and a process name for logging. onDialogSuccess makes the service call, passing only the
 * catalog's code and the callback taken from the command parameter.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Команда удаления справочника
 */
public class RemoveCatalogCommand extends CatalogObjectCommandImpl<Catalog, Void>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    CommonMessages cmessages;

    @Inject
    public RemoveCatalogCommand(@Assisted CommandParam<Catalog, Void> param, Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.archiveIcon();
    }

    @Override
    protected String getDialogMessage(Catalog value)
    {
        // Fills the remove question with the lower-case word for a catalog and this catalog's
        // title.
        return cmessages.confirmRemoveQuestion(cmessages.catalogToLowerCase(), value.getTitle());
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmRemove();
    }

    @Override
    protected String getLogProcessName()
    {
        return "Archiving catalog ";
    }

    @Override
    protected String getMultiImageCode()
    {
        return "archive";
    }

    @Override
    protected void onDialogSuccess(CommandParam<Catalog, Void> param)
    {
        // Only the catalog's code is sent, and the result goes to the callback from
        // getCallbackSafe.
        metainfoModificationService.removeCatalog(param.getValue().getCode(), param.getCallbackSafe());
    }

}
