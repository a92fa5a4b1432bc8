/*
 * Shared base for the enable and disable commands. It holds the metainfo service the subclasses
 * call in execute and gives both commands the same green-circle icon; the subclasses supply
 * execute, isPossible and the image code.
 */
package ru.weldalix.mailreader.client.receiver;

import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.mailreader.client.MailreaderMetainfoService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;

/**
 * Базовый класс для {@link EnableInboundMailServerCommand} и {@link DisableInboundMailServerCommand}
 */
public abstract class EnableInboundMailServerCommandBase extends BaseCommandImpl<InboundMailServerConfig, InboundMailServerConfig>
{
    /**
     * Field-injected, so it is available in execute but not in constructors.
     */
    @Inject
    MailreaderMetainfoService mrMetainfoService;

    /**
     * Not marked for injection; the subclasses' injected constructors call it.
     */
    public EnableInboundMailServerCommandBase(CommandParam<InboundMailServerConfig, InboundMailServerConfig> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.green_circle();
    }
}
