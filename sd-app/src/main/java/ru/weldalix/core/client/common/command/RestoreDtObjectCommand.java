/*
 * Restores an archived DtObject by clearing its "removed" flag. It applies only to DtObject input
 * whose "removed" property is true. The overrides give the DtObjectCommandImpl base the restore
 * icon, the dialog title and message, and the "restore" code. After the confirmation succeeds, it
 * sends an edit of that one property through ObjectService.
 */
package ru.weldalix.core.client.common.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.dto.DtObject;

public class RestoreDtObjectCommand extends DtObjectCommandImpl<DtObject, DtObject>
{
    /**
     * This is field-injected, so it is filled in after the constructor has run; of the methods
     * here, only onDialogSuccess uses it.
     */
    @Inject
    ObjectService objectService;

    /**
     * With assisted injection, param comes from the caller through a factory, while utils and
     * dialogs come from the injector.
     */
    @Inject
    public RestoreDtObjectCommand(@Assisted CommandParam<DtObject, DtObject> param,
            ObjectCommandUtils utils, Dialogs dialogs)
    {
        super(param, utils, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.restoreIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // Null or non-DtObject input returns false here instead of failing on the cast below.
        if(!(input instanceof DtObject))
        {
            return false;
        }
        DtObject obj = (DtObject)input;
        // A missing "removed" property defaults to false here, so such objects are not offered for
        // restoring.
        return Boolean.TRUE.equals(obj.getProperty("removed", false));
    }

    @Override
    protected String getDialogMessage(String type, String title, DtObject value)
    {
        // The value argument is ignored; the question uses only type and title.
        return messages.confirmRestoreQuestion(type, title);
    }

    @Override
    protected String getDialogTitle()
    {
        return messages.confirmRestore();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "restore";
    }

    @Override
    protected void onDialogSuccess(CommandParam<DtObject, DtObject> param)
    {
        // Only the "removed" flag is sent, so this undoes an archive without touching any other
        // field.
        MapProperties properties = new MapProperties();
        properties.setProperty("removed", false);
        // The edited object is the command's value, and the callback from param is passed on
        // unchanged.
        objectService.editObject(param.getValue(), properties, param.getCallbackSafe());
    }
}
