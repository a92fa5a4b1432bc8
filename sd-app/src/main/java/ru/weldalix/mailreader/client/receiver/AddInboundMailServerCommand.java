/*
 * Saves a new inbound mail server configuration through a form dialog. PresenterCommandImpl gets
 * the form from getPresenter, and onExecute passes the entered config and the decorated callback
 * to the metainfo service's save call. The metainfo service is field-injected, so it is set only
 * after the constructor returns and must not be used there. The presenter provider comes in
 * through the constructor.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Commands to add new inbound mail server to db
 *
 */
public class AddInboundMailServerCommand
        extends PresenterCommandImpl<InboundMailServerConfig, InboundMailServerConfig, InboundMailServerConfig>
{
    @Inject
    MailreaderMetainfoService mrMetainfoService;
    /**
     * Not annotated for injection; the constructor assigns it.
     */
    Provider<AddInboundMailServerFormPresenter> addInboundMailServerFormPresenterProvider;

    @Inject
    public AddInboundMailServerCommand(@Assisted CommandParam<InboundMailServerConfig, InboundMailServerConfig> param,
            Provider<AddInboundMailServerFormPresenter> addInboundMailServerFormPresenterProvider)
    {
        super(param);
        this.addInboundMailServerFormPresenterProvider = addInboundMailServerFormPresenterProvider;
    }

    @Override
    public ImageResource getIcon()
    {
        // No icon is returned for this command.
        return null;
    }

    @Override
    public void onExecute(InboundMailServerConfig mailServerConfig,
            CallbackDecorator<InboundMailServerConfig, InboundMailServerConfig> callback)
    {
        // Same save call as the edit command; the service's result goes to the decorator given by
        // the base class.
        mrMetainfoService.saveInboundMailServerConfig(mailServerConfig, callback);

    }

    @Override
    protected String getMultiImageCode()
    {
        return null;
    }

    @Override
    protected CallbackPresenter<InboundMailServerConfig, InboundMailServerConfig> getPresenter(InboundMailServerConfig value)
    {
        // An unchecked raw cast exposes the form presenter as a callback presenter over
        // InboundMailServerConfig; a new provider get() happens on each call.
        return (CallbackPresenter)addInboundMailServerFormPresenterProvider.get();
    }
}
