/*
 * Defines the command that edits an existing connection. getPresenter returns an edit form
 * presenter from the provider. onExecute saves the connection it receives with
 * SaveAdvImportConnectionAction, and the reply goes through a SimpleResultCallbackDecorator around
 * the command callback. getIcon and getMultiImageCode supply the edit icon and the "edit" image
 * code.
 */
package ru.weldalix.advimport.client.admin.connections.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.connections.form.EditAdvImportConnectionFormPresenter;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.dispatch.SaveAdvImportConnectionAction;
import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.SimpleResultCallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Subcommand for connection command.
 *
 */
public class EditConnectionCommand extends PresenterCommandImpl<AdvImportConnection, Void, AdvImportConnection>
{
	/**
	 * Filled by field injection after the constructor has run, so it cannot be used inside the
	 * constructor.
	 */
	@Inject
	DispatchAsync dispatch;

	Provider<EditAdvImportConnectionFormPresenter> editAdvImportConnectionFormPresenterProvider;

	/**
	 * The param comes from the assisted factory call, and the provider comes from the injector.
	 */
	@Inject
	public EditConnectionCommand(@Assisted CommandParam<AdvImportConnection, Void> param,
			Provider<EditAdvImportConnectionFormPresenter> editAdvImportConnectionFormPresenterProvider)
	{
		super(param);
		this.editAdvImportConnectionFormPresenterProvider = editAdvImportConnectionFormPresenterProvider;
	}

	@Override
	public ImageResource getIcon()
	{
		return WidgetResources.INSTANCE.editIcon();
	}

	/**
	 * Passes false as the second save argument, as the password command does; only the add command
	 * passes true.
	 */
	@Override
	public void onExecute(AdvImportConnection result, CallbackDecorator<AdvImportConnection, Void> callback)
	{
		dispatch.execute(new SaveAdvImportConnectionAction(result, false),
				new SimpleResultCallbackDecorator<AdvImportConnection>(callback));
	}

	@Override
	protected String getMultiImageCode()
	{
		return "edit";
	}

	/**
	 * The value argument is not used; each call asks the provider for a presenter.
	 */
	@Override
	protected CallbackPresenter<AdvImportConnection, AdvImportConnection> getPresenter(AdvImportConnection value)
	{
		return editAdvImportConnectionFormPresenterProvider.get();
	}

}
