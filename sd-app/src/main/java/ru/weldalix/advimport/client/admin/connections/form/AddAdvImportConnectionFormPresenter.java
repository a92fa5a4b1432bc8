/*
 * Builds the add-connection dialog, which places a connection type selector before the shared
 * title, code, URL and user name fields and a password field after them. onBind lists every
 * ConnectionType and calls typeOn so that the type-specific fields and the caption match the
 * selection. The selector's change handler repeats this and fires an UpdateTabOrderEvent.
 * fillValues adds the password to the values the base class copies.
 */
package ru.weldalix.advimport.client.admin.connections.form;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.advimport.shared.connect.AdvImportConnection;
import ru.weldalix.advimport.shared.connect.ConnectionType;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.SingleSelectProperty;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;

/**
 * Dialog for adding ({@link AdvImportConnection})
 *
 */
public class AddAdvImportConnectionFormPresenter extends AdvImportConnectionFormPresenter
{

	@Inject
	CommonMessages cmessages;

	@Inject
	SingleSelectProperty<ConnectionType> type;

	@Inject
	@Named("passwordTextBox")
	HasProperties.Property<String> password;

	@Inject
	public AddAdvImportConnectionFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	protected void ensureDebugIds()
	{
		super.ensureDebugIds();
		DebugIdBuilder.ensureDebugId(type, "connectionType");
		DebugIdBuilder.ensureDebugId(password, "password");
	}

	@Override
	protected void fillValues(AdvImportConnection connection)
	{
		super.fillValues(connection);
		connection.setPassword(password.getValue());
	}

	@Override
	protected ConnectionType getConnectionType()
	{
		return type.getValue();
	}

	@Override
	protected void onBind()
	{
		type.setCaption(messages.connectionType());
		SingleSelectList<ConnectionType, HasSearch> sl = type.getValueWidget();
		// With no empty option there is no blank choice, and typeOn calls
		// getConnectionType().getTitle(), which needs a selected type.
		sl.setHasEmptyOption(false);
		sl.addItems(ConnectionType.values());
		sl.addValueChangeHandler(new ValueChangeHandler<ConnectionType>()
		{

			@Override
			public void onValueChange(ValueChangeEvent<ConnectionType> event)
			{
				typeOn(4);
				eventBus.fireEvent(new UpdateTabOrderEvent(true));

			}
		});
		display.add(type);

		super.onBind();

		password.setCaption(cmessages.password());
		display.add(password);

		// Uses 4 where the edit form uses 3, matching the extra type selector placed before the
		// shared fields.
		typeOn(4);

		getDisplay().setFixed(false);
		getDisplay().display();
	}

	@Override
	protected void typeOn(int idx)
	{
		// The caption is reset here so that it follows every type change, not only the first one.
		display.setCaptionText(messages.addingConnectionTo(getConnectionType().getTitle()));
		super.typeOn(idx);
	}

}
