/*
 * Archives a business object after confirmation. It is offered only for DtObject inputs whose
 * removed flag is false, and asks with a remove-specific title and question. A yes answer sends an
 * edit that sets removed to true through ObjectService, passing the parameter's callback.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;

public class RemoveDtObjectCommand extends DtObjectCommandImpl<DtObject, DtObject>
{
    @Inject
    ObjectService objectService;

    @Inject
    public RemoveDtObjectCommand(@Assisted CommandParam<DtObject, DtObject> param,
            ObjectCommandUtils utils, Dialogs dialogs)
    {
        super(param, utils, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.archiveIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        if(!(input instanceof DtObject))
        {
            return false;
        }
        DtObject obj = (DtObject)input;
        // A missing removed property counts as false, so objects that lack the flag can still be
        // archived.
        return Boolean.FALSE.equals(obj.getProperty("removed", false));
    }

    @Override
    protected String getAdditionalMessage(DtObject value)
    {
        // Folder-catalog objects get an extra warning line in the dialog; every other class gets
        // an empty extra message.
        if(Constants.FolderCatalog.FQN.isSomeClass(value.getMetainfo()))
        {
            return messages.removeFolderCatalogMessage();
        }
        return "";
    }

    @Override
    protected String getDialogMessage(String type, String title, DtObject value)
    {
        return messages.confirmRemoveQuestion(type, title);
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.confirmRemove();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "archive";
    }

    @Override
    protected void onDialogSuccess(CommandParam<DtObject, DtObject> param)
    {
        // The edit request carries only the removed flag and no other property.
        MapProperties properties = new MapProperties();
        properties.setProperty("removed", true);
        objectService.editObject(param.getValue(), properties, param.getCallbackSafe());
    }
}
