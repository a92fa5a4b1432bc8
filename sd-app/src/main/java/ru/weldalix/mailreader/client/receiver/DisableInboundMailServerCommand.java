/*
 * Turns an inbound mail server off. execute asks the metainfo service to disable it, and the
 * decorator turns the Void success into the same config object, now marked disabled, for the
 * caller's callback. isPossible offers the command only for enabled configs, so it is never
 * offered alongside the enable command.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * «Выключает» сервер входящей почты
 */
public class DisableInboundMailServerCommand extends EnableInboundMailServerCommandBase
{
    @Inject
    public DisableInboundMailServerCommand(@Assisted CommandParam<InboundMailServerConfig, InboundMailServerConfig> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<InboundMailServerConfig, InboundMailServerConfig> param)
    {
        final InboundMailServerConfig config = param.getValue();

        mrMetainfoService.disableInboundMailServerConfig(config, new CallbackDecorator<Void, InboundMailServerConfig>(param.getCallback())
        {
            @Override
            protected InboundMailServerConfig apply(Void from)
            {
                // The local flag changes only after the server reports success, so a failed call
                // leaves the client copy enabled.
                config.setEnabled(false);
                return config;
            }
        });
    }

    @Override
    public boolean isPossible(Object input)
    {
        // A null input or an input of another type gives false.
        return input instanceof InboundMailServerConfig && ((InboundMailServerConfig)input).isEnabled();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }
}
