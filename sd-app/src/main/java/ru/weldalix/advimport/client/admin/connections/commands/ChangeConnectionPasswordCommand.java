/*
 * Defines the command that changes a connection's password. getPresenter returns a password form
 * presenter from the provider. onExecute saves the connection it receives with
 * SaveAdvImportConnectionAction, making the same call as the edit command, and the reply is
 * wrapped in a SimpleResultCallbackDecorator around the command callback.
 */
package ru.weldalix.advimport.client.admin.connections.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.connections.form.ChangeAdvimportConnectionPasswordFormPresenter;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.dispatch.SaveAdvImportConnectionAction;
import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;

/**
 * Subcommand for connection command.
 */
public class ChangeConnectionPasswordCommand
		extends PresenterCommandImpl<AdvImportConnection, Void, AdvImportConnection>
{
	@Inject
	DispatchAsync dispatch;

	/**
	 * Assigned from the constructor parameter named editAdvImportConnectionFormPresenterProvider,
	 * whose type is nevertheless the password form provider.
	 */
	Provider<ChangeAdvimportConnectionPasswordFormPresenter> changeConnectionPasswordFormPresenterProvider;

	@Inject
	public ChangeConnectionPasswordCommand(@Assisted CommandParam<AdvImportConnection, Void> param,
			Provider<ChangeAdvimportConnectionPasswordFormPresenter> editAdvImportConnectionFormPresenterProvider)
	{
		super(param);
		changeConnectionPasswordFormPresenterProvider = editAdvImportConnectionFormPresenterProvider;
	}

	/**
	 * Returns null, so this command supplies no icon of its own.
	 */
	@Override
	public ImageResource getIcon()
	{
		return null;
	}

	@Override
	public void onExecute(AdvImportConnection result, CallbackDecorator<AdvImportConnection, Void> callback)
	{
		dispatch.execute(new SaveAdvImportConnectionAction(result, false),
				new SimpleResultCallbackDecorator<AdvImportConnection>(callback));
	}

	/**
	 * Returns null, where the add, edit and delete commands return a code such as "add" or "edit".
	 */
	@Override
	protected String getMultiImageCode()
	{
		return null;
	}

	/**
	 * The value argument is not used; each call asks the provider for a presenter.
	 */
	@Override
	protected CallbackPresenter<AdvImportConnection, AdvImportConnection> getPresenter(AdvImportConnection value)
	{
		return changeConnectionPasswordFormPresenterProvider.get();
	}

}
