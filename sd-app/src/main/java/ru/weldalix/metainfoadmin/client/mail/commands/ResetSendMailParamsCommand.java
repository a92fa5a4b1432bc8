/*
 * Restores the default mail system settings after the user confirms in a dialog. Nothing happens
 * on the server until the user answers yes. The server's result goes straight to the command's
 * callback, so this class never changes SendMailParameters itself.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;
import ru.weldalix.metainfoadmin.client.mail.MailMessages;

/**
 * 
 * Команда, восстанавливающая настройки почтовой системы по-умолчанию
 *
 */
public class ResetSendMailParamsCommand extends BaseCommandImpl<SendMailParameters, SendMailParameters>
{
    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    Dialogs dialogs;

    @Inject
    MailMessages messages;

    @Inject
    protected CommonMessages cmessages;
    
    @Inject
    public ResetSendMailParamsCommand(@Assisted CommandParam<SendMailParameters,SendMailParameters> param)
    {
        super(param);
    }

    /*
     * @see ru.weldalix.core.client.common.command.BaseCommandImpl#execute(ru.weldalix.core.client.common.command.CommandParam)
     */
    @Override
    public void execute(final CommandParam<SendMailParameters,SendMailParameters> param)
    {
        // The prepared parameter is kept in a final local so the anonymous dialog callback can use
        // it later.
        final CommandParam<SendMailParameters,SendMailParameters> p = prepareParam(param);
        // Only onYes is overridden here, so any other answer to the question triggers no server
        // call.
        dialogs.question(cmessages.confirmResetSettings(), messages.confirmRestoreMailSystemParams(), new DialogCallback()
        {
            @Override
            protected void onYes(Dialog dialog)
            {
                // The dialog is closed before the server call starts.
                dialog.hide();

                // The reply from resetSendMailParameters is passed unchanged to the prepared
                // parameter's callback.
                metainfoModificationService.resetSendMailParameters(p.getCallback());
            }
        });
    }

    /*
     * @see ru.weldalix.core.client.common.command.BaseCommandImpl#getIcon()
     */
    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.refreshButton();        
    }

    @Override
    protected String getMultiImageCode()
    {
        // The image code goes with the refresh button icon returned by getIcon.
        return "refresh";
    }
}
