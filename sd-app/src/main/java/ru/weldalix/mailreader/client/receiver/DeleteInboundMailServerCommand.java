/*
 * Deletes an inbound mail server config after the user confirms. The base ObjectCommandImpl is
 * given Dialogs and uses getDialogTitle and getDialogMessage for the confirmation. onDialogSuccess
 * then asks the metainfo service to delete the config, and the Void result goes back to the
 * caller. The services and messages are field-injected, so they are set only after construction.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.mailreader.client.MailreaderMessages;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Комманда удаления сервера входящей почты
 */
public class DeleteInboundMailServerCommand extends ObjectCommandImpl<InboundMailServerConfig, Void>
{
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    @Inject
    MailreaderMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    I18nUtil i18nUtil;

    @Inject
    public DeleteInboundMailServerCommand(@Assisted CommandParam<InboundMailServerConfig, Void> param,
            Dialogs dialogs)
    {
        super(param, dialogs);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.deleteIcon();
    }

    @Override
    protected String getDialogMessage(InboundMailServerConfig mailServerConfig)
    {
        // The question combines the localized type name for an inbound server with the server's
        // own localized title.
        return cmessages.confirmDeleteQuestion(messages.inboundMailServer(),
                i18nUtil.getLocalizedTitle(mailServerConfig));
    }

    @Override
    protected String getDialogTitle()
    {
        return cmessages.confirmDelete();
    }

    @Override
    protected String getMultiImageCode()
    {
        // Image code for the delete action.
        return "delete";
    }

    @Override
    protected void onDialogSuccess(CommandParam<InboundMailServerConfig, Void> param)
    {
        // The delete targets the param's value, and its completion is passed to the callback from
        // getCallbackSafe rather than from getCallback.
        mrMetainfoService.deleteInboundMailServerConfig(param.getValue(), param.getCallbackSafe());
    }

}
