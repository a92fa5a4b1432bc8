/*
 * Toggles the enabled state of an outgoing mail server config on the server. The change is
 * mirrored in the local object once the call succeeds. Subclasses decide for which state the
 * command is offered.
 */
package ru.weldalix.metainfoadmin.client.mail.commands;

import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Базовая команда для управления состояние (вкл/выкл) выходящего почтового сервера
 *
 */
public abstract class EnableOutgoingMailServerCommandBase extends 
    BaseCommandImpl<OutgoingMailServerConfig,OutgoingMailServerConfig>
{
	@Inject
    MetainfoModificationServiceAsync metainfoModificationService;
	
	/**
	 * Конструктор команды
	 */
	public EnableOutgoingMailServerCommandBase(CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig> param)
    {
		super(param);
    }

	@Override
	public void execute(
			CommandParam<OutgoingMailServerConfig, OutgoingMailServerConfig> param)
	{
		// The config object is captured here so that the success handler can update it.
		final OutgoingMailServerConfig config = param.getValue();
		// Sends the negated current state, so the same code serves both enabling and disabling;
		// the local flag is left unchanged until the server replies.
		metainfoModificationService.setOutgoingMailServerConfigEnable(!config.isEnabled(), 
		    new CallbackDecorator<Void, OutgoingMailServerConfig>(param.getCallback())
        {
            /*
             * @see ru.weldalix.common.client.utils.CallbackDecorator#apply(java.lang.Object)
             */
            @Override  
            protected OutgoingMailServerConfig apply(Void from)
            {
                // After a successful call, flip the local flag to match the server and hand the
                // same config to the command's callback through the decorator.
                config.setEnabled(!config.isEnabled());
                return config;
            }
            
        });
	}
	
	@Override
	public ImageResource getIcon()
	{
		// A fixed icon, whichever direction the toggle goes.
		return WidgetResources.INSTANCE.green_circle();
	}

}
