/*
 * Saves changes to an existing inbound mail server through a form dialog. PresenterCommandImpl
 * gets the edit form from getPresenter, and onExecute sends the edited config to the same metainfo
 * save call the add command uses. The metainfo service is field-injected, so it is set only after
 * the constructor returns. The presenter provider comes in through the constructor.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Commands to edit existing inbound mail server
 *
 */
public class EditInboundMailServerCommand
        extends
        PresenterCommandImpl<InboundMailServerConfig, InboundMailServerConfig, InboundMailServerConfig>
{
    @Inject
    MailreaderMetainfoService mrMetainfoService;
    /**
     * Not annotated for injection; the constructor assigns it.
     */
    Provider<EditInboundMailServerFormPresenter> editInboundMailServerFormPresenterProvider;

    @Inject
    public EditInboundMailServerCommand(@Assisted CommandParam<InboundMailServerConfig, InboundMailServerConfig> param,
                                        Provider<EditInboundMailServerFormPresenter> editInboundMailServerFormPresenterProvider)
    {
        super(param);
        this.editInboundMailServerFormPresenterProvider = editInboundMailServerFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        return null;
    }

    @Override
    public void onExecute(InboundMailServerConfig mailServerConfig,
            CallbackDecorator<InboundMailServerConfig, InboundMailServerConfig> callback)
    {
        // Edit and add share this save call; the result reaches the caller through the decorator
        // supplied by the base class.
        mrMetainfoService.saveInboundMailServerConfig(mailServerConfig, callback);

    }

    @Override
    protected String getMultiImageCode()
    {
        // Image code for the edit action, while getIcon returns null.
        return "edit";
    }

    @Override
    protected CallbackPresenter<InboundMailServerConfig, InboundMailServerConfig> getPresenter(InboundMailServerConfig value)
    {
        // An unchecked raw cast exposes the edit form as a callback presenter over
        // InboundMailServerConfig; a new provider get() happens on each call.
        return (CallbackPresenter)editInboundMailServerFormPresenterProvider.get();
    }
}
