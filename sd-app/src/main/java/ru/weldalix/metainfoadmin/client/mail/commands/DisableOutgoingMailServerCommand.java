/*
 * Command for switching an enabled outgoing mail server off; it is offered only for an enabled
 * server config and is drawn with the "off" image.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

public class DisableOutgoingMailServerCommand extends EnableOutgoingMailServerCommandBase
{
    @Inject
    public DisableOutgoingMailServerCommand(
            @Assisted CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig> param)
    {
        super(param);
    }

    /**
     * False for null or any other type, because instanceof fails before isEnabled is read.
     */
    @Override
    public boolean isPossible(Object input)
    {
        return (input instanceof OutgoingMailServerConfig
                && ((OutgoingMailServerConfig)input).isEnabled());
    }

    @Override
    protected String getMultiImageCode()
    {
        return "off";
    }
}
