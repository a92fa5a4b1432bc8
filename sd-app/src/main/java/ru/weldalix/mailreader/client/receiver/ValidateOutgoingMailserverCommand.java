/*
 * Outgoing-server form of the connection check: it dispatches a validation action and passes on
 * the outgoing config carried in the response.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.mailreader.shared.dispatch.ValidateOutgoingMailServerConfigAction;
import ru.weldalix.mailreader.shared.dispatch.ValidateOutgoingMailServerConfigResponce;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Check settings of mail server
 */
public class ValidateOutgoingMailserverCommand extends AbstractValidateConnectionCommand<OutgoingMailServerConfig>
{
    @Inject
    private DispatchAsync dispatch;

    @Inject
    public ValidateOutgoingMailserverCommand(
            @Assisted CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig> param)
    {
        super(param);
    }

    @Override
    protected void validate(OutgoingMailServerConfig config, final AsyncCallback<? super OutgoingMailServerConfig> callback)
    {
        // The action is built with no arguments, so the config parameter is not part of the
        // request; the callback receives the configuration from the response. Only success is
        // forwarded, and failures stay with BasicCallback.
        dispatch.execute(new ValidateOutgoingMailServerConfigAction(),
                new BasicCallback<ValidateOutgoingMailServerConfigResponce>()
                {
                    @Override
                    public void handleSuccess(ValidateOutgoingMailServerConfigResponce response)
                    {
                        callback.onSuccess(response.getOutgoingMailServerConfig());
                    }});
    }
}
