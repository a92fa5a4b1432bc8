/*
 * Inbound-server form of the connection check: it sends the config to the metainfo service for
 * validation and hands the config returned by the service, carrying its new status, to the
 * caller's callback.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Check settings of mail server
 */
public class ValidateInboundMailServerConfigCommand extends AbstractValidateConnectionCommand<InboundMailServerConfig>
{
    @Inject
    private MailreaderMetainfoService mrMetainfoService;

    @Inject
    public ValidateInboundMailServerConfigCommand(
            @Assisted CommandParam<InboundMailServerConfig, InboundMailServerConfig> param)
    {
        super(param);
    }

    @Override
    protected void validate(InboundMailServerConfig config, final AsyncCallback<? super InboundMailServerConfig> callback)
    {
        // Only success is forwarded to the caller; handleFailure is not overridden, so failures go
        // through BasicCallback's own handling and never reach callback.
        mrMetainfoService.validateInboundMailServerConfig(config,
                new BasicCallback<InboundMailServerConfig>()
                {
                    @Override
                    public void handleSuccess(InboundMailServerConfig result)
                    {
                        callback.onSuccess(result);
                    }});
    }
}
