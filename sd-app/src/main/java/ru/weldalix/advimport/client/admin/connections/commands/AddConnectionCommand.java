/*
 * Defines the command that creates a new connection. getPresenter hands out an add form presenter
 * from the injected provider. onExecute sends the connection it receives to the server in a
 * SaveAdvImportConnectionAction, and the reply goes through a SimpleResultCallbackDecorator
 * wrapped around the command callback. getIcon and getMultiImageCode supply the add icon and the
 * "add" image code.
 */
package ru.weldalix.advimport.client.admin.connections.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;
import javax.inject.Provider;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.connections.form.AddAdvImportConnectionFormPresenter;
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
 */
public class AddConnectionCommand extends PresenterCommandImpl<AdvImportConnection, Void, AdvImportConnection>
{
	/**
	 * Filled by field injection after the constructor has run, so it cannot be used inside the
	 * constructor.
	 */
	@Inject
	DispatchAsync dispatch;

	Provider<AddAdvImportConnectionFormPresenter> addAdvImportConnectionFormPresenterProvider;

	/**
	 * The param comes from the assisted factory call, and the provider comes from the injector.
	 */
	@Inject
	public AddConnectionCommand(@Assisted CommandParam<AdvImportConnection, Void> param,
			Provider<AddAdvImportConnectionFormPresenter> addAdvImportConnectionFormPresenterProvider)
	{
		super(param);
		this.addAdvImportConnectionFormPresenterProvider = addAdvImportConnectionFormPresenterProvider;
	}

	@Override
	public ImageResource getIcon()
	{
		return WidgetResources.INSTANCE.addIcon();
	}

	/**
	 * Passes true as the second save argument, where the edit and password commands pass false;
	 * that flag is the only difference between the three save calls.
	 */
	@Override
	public void onExecute(AdvImportConnection result, CallbackDecorator<AdvImportConnection, Void> callback)
	{
		//Простое сохранение
		dispatch.execute(new SaveAdvImportConnectionAction(result, true),
				new SimpleResultCallbackDecorator<AdvImportConnection>(callback));
	}

	@Override
	protected String getMultiImageCode()
	{
		return "add";
	}

	@Override
	protected CallbackPresenter<AdvImportConnection, AdvImportConnection> getPresenter(AdvImportConnection value)
	{
		return addAdvImportConnectionFormPresenterProvider.get();
	}

}
