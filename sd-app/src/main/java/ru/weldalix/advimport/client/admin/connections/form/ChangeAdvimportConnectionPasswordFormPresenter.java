/*
 * Shows the password-change dialog for a connection. init stores the connection and callback.
 * onApply checks the password and its confirmation, writes the new password into the stored
 * connection and passes that same object to the callback.
 */
package ru.weldalix.advimport.client.admin.connections.form;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.core.client.forms.ChangePasswordPresenter;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.PropertyDialogBox;

/**
 * Диалог изменения пароля ({@link AdvImportConnection})
 *
 */
public class ChangeAdvimportConnectionPasswordFormPresenter extends ChangePasswordPresenter
		implements CallbackPresenter<AdvImportConnection, AdvImportConnection>
{

	protected AdvImportConnection connection;
	AsyncCallback<AdvImportConnection> saveCallBack;

	@Inject
	public ChangeAdvimportConnectionPasswordFormPresenter(PropertyDialogBox display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	public void init(AdvImportConnection value, AsyncCallback<AdvImportConnection> callback)
	{
		this.connection = value;
		this.saveCallBack = callback;
	}

	@Override
	public void onApply()
	{
		// If validatePassword fails, the method returns early, so neither super.onApply nor the
		// callback runs.
		if (!utils.validatePassword(password, passwordConfirmation))
			return;
		super.onApply();
		// Writes into the object that was given to init rather than into a copy.
		connection.setPassword(password.getValue());
		saveCallBack.onSuccess(connection);
	}

	@Override
	protected void onBind()
	{
		super.onBind();
		setCaption(messages.changeAdvimportConnectionPassword());
		getDisplay().display();
	}
}
