/*
 * Switches an outgoing mail server config on; the base class does the toggling, and this class
 * only limits when the command applies and picks its image code.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Включение выходящего почтового сервера
 *
 */
public class EnableOutgoingMailServerCommand extends EnableOutgoingMailServerCommandBase
{
	@Inject
    public EnableOutgoingMailServerCommand(@Assisted CommandParam<OutgoingMailServerConfig,OutgoingMailServerConfig> param)
    {
		super(param);
    }

	@Override
	public boolean isPossible(Object source)
	{
		// Offered only for an OutgoingMailServerConfig that is currently disabled.
		return source instanceof OutgoingMailServerConfig && !((OutgoingMailServerConfig)source).isEnabled();
	}

	@Override
    protected String getMultiImageCode()
	{
		return "on";
	}
}
