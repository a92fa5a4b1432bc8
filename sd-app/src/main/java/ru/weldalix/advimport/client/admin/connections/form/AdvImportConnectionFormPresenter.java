/*
 * Base dialog for entering connection settings, shared by the add and edit forms. init stores the
 * connection and callback. onBind lays out the title, code, URL and user name fields with their
 * validators and copies in any existing values. typeOn swaps in a PropertiesCustomizer for the
 * extra fields of the current connection type. onApply validates, then reuses or creates the
 * connection, copies the fields into it and hands it to the callback.
 */
package ru.weldalix.advimport.client.admin.connections.form;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.connections.ConnectionTypesFactory;
import ru.weldalix.advimport.client.admin.connections.PropertiesCustomizer;
import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.ConnectionType;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.validation.CatalogItemCodeValidator;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Subclasses supply getConnectionType and must call typeOn before the user applies, because
 * fillValues calls customizer, which stays null until typeOn has run.
 */
public abstract class AdvImportConnectionFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
		implements CallbackPresenter<AdvImportConnection, AdvImportConnection>
{

	@Inject
	@Named("textBox")
	HasProperties.Property<String> title;
	@Inject
	@Named("textBox")
	HasProperties.Property<String> code;
	@Inject
	@Named("textBox")
	HasProperties.Property<String> url;
	@Inject
	@Named("textBox")
	HasProperties.Property<String> username;
	@Inject
	AdvImportMessages messages;
	@Inject
	CommonMessages cmessages;
	@Inject
	Processor validation;
	@Inject
	private CatalogItemCodeValidator catalogItemCodeValidator;
	@Inject
	private NotEmptyValidator notEmptyValidator;
	@Inject
	protected ConnectionTypesFactory ctFactory;

	/**
	 * Null when init received no connection; fillProperties then leaves the fields empty, and
	 * onApply creates a new connection.
	 */
	protected AdvImportConnection connection;
	/**
	 * Set by init and called by onApply, so init must run before the user applies.
	 */
	AsyncCallback<AdvImportConnection> saveCallBack;

	PropertiesCustomizer<AdvImportConnection> customizer;

	public AdvImportConnectionFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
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
		// Runs the validators registered in onBind and through the customizer's bind; a failure
		// returns before super.onApply and the callback, so nothing is handed back.
		if (!validation.validate())
			return;
		super.onApply();
		// For example, an edit form holding a stored connection updates that same object; with no
		// stored connection, ctFactory builds one for getConnectionType().
		AdvImportConnection connection = this.connection != null
				? this.connection
				: ctFactory.createConnection(getConnectionType());
		fillValues(connection);
		saveCallBack.onSuccess(connection);
	}

	protected void ensureDebugIds()
	{
		DebugIdBuilder.ensureDebugId(title, "title");
		DebugIdBuilder.ensureDebugId(code, "code");
		DebugIdBuilder.ensureDebugId(url, "connectionString");
		DebugIdBuilder.ensureDebugId(username, "username");
	}

	protected void fillProperties()
	{
		if (connection != null)
		{
			title.setValue(connection.getTitle());
			code.setValue(connection.getCode());
			url.setValue(connection.getUrl());
			username.setValue(connection.getUsername());
		}
	}

	protected void fillValues(AdvImportConnection connection)
	{
		connection.setTitle(title.getValue());
		connection.setCode(code.getValue());
		connection.setUrl(url.getValue());
		connection.setUsername(username.getValue());
		// The type-specific values are copied last, by the customizer set up in typeOn.
		customizer.fillValues(connection);
	}

	protected abstract ConnectionType getConnectionType();

	@Override
	protected void onBind()
	{
		title.setCaption(cmessages.title());
		title.setValidationMarker(true);
		// Title and URL must not be empty, code goes through CatalogItemCodeValidator, and user
		// name has no validator.
		validation.validate(title, notEmptyValidator);
		display.add(title);

		code.setCaption(cmessages.code());
		code.setValidationMarker(true);
		validation.validate(code, catalogItemCodeValidator);
		display.add(code);

		url.setCaption(messages.connectionString());
		url.setValidationMarker(true);
		validation.validate(url, notEmptyValidator);
		display.add(url);

		username.setCaption(cmessages.userName());
		display.add(username);

		// Debug ids and stored values are applied only after all four fields exist, and
		// super.onBind runs last.
		ensureDebugIds();

		fillProperties();

		super.onBind();
	}

	protected void typeOn(int idx)
	{
		// The previous customizer is unbound before a new one replaces it, so only one customizer
		// is bound at a time.
		PropertiesCustomizer<AdvImportConnection> oldCustomizer = customizer;
		if (oldCustomizer != null)
			oldCustomizer.unbind();
		// The new customizer is built for the current type, bound at position idx with the same
		// validation processor that onApply checks, and then filled from the connection, which may
		// be null.
		customizer = ctFactory.create(getConnectionType(), getDisplay(), true);
		customizer.bind(idx, validation);
		customizer.fillProperties(connection);
	}
}
