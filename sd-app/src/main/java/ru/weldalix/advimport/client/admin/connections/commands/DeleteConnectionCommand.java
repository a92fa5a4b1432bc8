/*
 * Defines the command that deletes a connection after a confirmation dialog. getDialogTitle and
 * getDialogMessage build the dialog text from the shared and module messages. onDialogSuccess
 * sends a DeleteAdvImportConnectionAction for the chosen connection and passes the command
 * callback through CallbackDecorator.nullReturn, because the command's result type is Void.
 */
package ru.weldalix.advimport.client.admin.connections.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.dispatch.DeleteAdvImportConnectionAction;
import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.ObjectCommandImpl;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Subcommand for connection deleting command.
 *
 */
public class DeleteConnectionCommand extends ObjectCommandImpl<AdvImportConnection, Void>
{
	@Inject
	AdvImportMessages messages;
	@Inject
	CommonMessages cmessages;
	@Inject
	DispatchAsync dispatch;

	/**
	 * Only the param and Dialogs go to the base class; messages, cmessages and dispatch arrive
	 * later through field injection.
	 */
	@Inject
	public DeleteConnectionCommand(@Assisted CommandParam<AdvImportConnection, Void> param, Dialogs dialogs)
	{
		super(param, dialogs);
	}

	@Override
	public ImageResource getIcon()
	{
		return WidgetResources.INSTANCE.deleteIcon();
	}

	/**
	 * Shows the user the connection's title, whereas the delete request in onDialogSuccess is
	 * keyed by its code.
	 */
	@Override
	protected String getDialogMessage(AdvImportConnection value)
	{
		return cmessages.confirmDeleteQuestion(messages.connection(), value.getTitle());
	}

	@Override
	protected String getDialogTitle()
	{
		return cmessages.confirmDelete();
	}

	@Override
	protected String getMultiImageCode()
	{
		return "delete";
	}

	/**
	 * Reads the connection from the param rather than from a stored field, so it acts on the value
	 * the command was created with.
	 */
	@Override
	protected void onDialogSuccess(CommandParam<AdvImportConnection, Void> param)
	{
		AdvImportConnection connection = param.getValue();
		dispatch.execute(new DeleteAdvImportConnectionAction(connection.getCode()),
				CallbackDecorator.nullReturn(param.getCallback()));
	}
}
