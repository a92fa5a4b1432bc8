/*
 * Shows the edit dialog for an existing connection, taking its type from the stored connection
 * instead of from a selector.
 */
package ru.weldalix.advimport.client.admin.connections.form;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.advimport.shared.connect.ConnectionType;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;

/**
 * Dialog for editing ({@link AdvImportConnection})
 *
 */
public class EditAdvImportConnectionFormPresenter extends AdvImportConnectionFormPresenter
{
	@Inject
	CommonMessages cmessages;

	@Inject
	public EditAdvImportConnectionFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	protected ConnectionType getConnectionType()
	{
		// Depends on the connection set by init, which onBind reads through this method.
		return ctFactory.determineType(connection);
	}

	@Override
	protected void onBind()
	{
		super.onBind();
		code.setDisable();
		display.setCaptionText(messages.editingConnectionWith(getConnectionType().getTitle()));
		// Uses index 3 because no type selector precedes the four shared fields here.
		typeOn(3);
		getDisplay().display();
	}
}
