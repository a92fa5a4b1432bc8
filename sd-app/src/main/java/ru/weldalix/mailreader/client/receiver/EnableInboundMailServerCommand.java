/*
 * Turns an inbound mail server on. execute asks the metainfo service to enable it, and the
 * decorator turns the Void success into the same config object, now marked enabled, for the
 * caller. isPossible offers the command only for disabled configs, so only one of enable and
 * disable applies to a given config.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Комманда включения сервера входящей почты
 */
public class EnableInboundMailServerCommand extends EnableInboundMailServerCommandBase
{
    @Inject
    public EnableInboundMailServerCommand(@Assisted CommandParam<InboundMailServerConfig, InboundMailServerConfig> param)
    {
        super(param);
    }

    @Override
    public void execute(final CommandParam<InboundMailServerConfig, InboundMailServerConfig> param)
    {
        final InboundMailServerConfig config = param.getValue();

        mrMetainfoService.enableInboundMailServerConfig(config, new CallbackDecorator<Void, InboundMailServerConfig>(param.getCallback())
        {
            @Override
            protected InboundMailServerConfig apply(Void from)
            {
                // The local flag changes only after the server reports success; a failure leaves
                // it unchanged.
                config.setEnabled(true);
                return config;
            }
        });
    }

    @Override
    public boolean isPossible(Object input)
    {
        // A null input or an input of another type gives false.
        return input instanceof InboundMailServerConfig && !((InboundMailServerConfig)input).isEnabled();
    }

    @Override
    protected String getMultiImageCode()
    {
        return "on";
    }
}
