/*
 * Builds the settings container view from a UiBinder template, stacks the setting views passed in
 * by the presenter inside the panel, and turns clicks and Enter on the save and cancel buttons
 * into calls on the action handler. Tab indexes are numbered across the panel's contents first and
 * then the two buttons. setActionHandler renumbers them, so it should come after all setting views
 * have been added. Pressing Tab on the cancel button sends focus back to the first focusable
 * element, which closes the tab cycle.
 */
package ru.weldalix.core.client.personalsettings;

import static com.googlecode.functionalcollections.FunctionalIterables.make;
import static ru.weldalix.core.client.forms.TabOrderHelper.RESET_TAB_INDEX_BLOCK;
import static ru.weldalix.core.client.forms.TabOrderHelper.TABINDEX_INJECTOR;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.uibinder.client.UiHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Focusable;

import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.buttons.Button;

public class PersonalSettingsContainerDisplayImpl extends Composite implements PersonalSettingsContainerDisplay,
		ClickHandler
{
	interface PersonalSettingsContainerDisplayImplUiBinder extends UiBinder<FlowPanel, PersonalSettingsContainerDisplayImpl>
	{
	}

	private static PersonalSettingsContainerDisplayImplUiBinder uiBinder = GWT
			.create(PersonalSettingsContainerDisplayImplUiBinder.class);

	@UiField
	FlowPanel panel;

	@UiField
	Button saveButton;

	@UiField
	Button cancelButton;

	private int baseTabIndex = 1;
	/**
	 * Holds the index just past the last tab index assigned by updateTabOrder; resetTabOrder sets
	 * it back to baseTabIndex.
	 */
	private int nextBaseTabIndex = baseTabIndex;

	private PersonalSettingsContainerActionHandler handler;

	public PersonalSettingsContainerDisplayImpl()
	{
		initWidget(uiBinder.createAndBindUi(this));
		GWT.<PersonalSettingsResources> create(PersonalSettingsResources.class).style().ensureInjected();
		saveButton.ensureDebugId("save");
		cancelButton.ensureDebugId("cancel");
		saveButton.addClickHandler(this);
		cancelButton.addClickHandler(this);
	}

	@Override
	public void addSettingDisplay2Container(Display display)
	{
		panel.add(display);
	}

	@Override
	public void destroy()
	{
		removeFromParent();
	}

	@Override
	public int getBaseTabIndex()
	{
		return 1;
	}

	@Override
	public Focusable getFirstFocusElement()
	{
		Focusable first = TabOrderHelper.findFirstFocusElement(panel);
		// Falls back to the save button when the panel has no focusable element, for example
		// before any setting view has been added.
		return first == null ? saveButton : first;
	}

	@Override
	public int getNextBaseTabIndex()
	{
		return nextBaseTabIndex;
	}

	@UiHandler("cancelButton")
	public void onCancelButtonKeyDown(KeyDownEvent event)
	{
		if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
		{
			handler.onCancel();
		}
		else if (event.getNativeKeyCode() == KeyCodes.KEY_TAB)
		{
			// Focus moves back to the first focusable element, so tabbing off the last button
			// wraps to the top instead of leaving the container.
			TabOrderHelper.setFocusDeffered(getFirstFocusElement(), true);
		}
	}

	@Override
	public void onClick(ClickEvent event)
	{
		// The code treats the click source as a FocusPanel whose parent is the clicked button; any
		// source not inside saveButton is handled as cancel.
		if (saveButton.equals(((FocusPanel) event.getSource()).getParent()))
			handler.onSave();
		else
			handler.onCancel();
	}

	@UiHandler("saveButton")
	public void onSaveButtonKeyDown(KeyDownEvent event)
	{
		if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
		{
			handler.onSave();
		}
	}

	@Override
	public void resetTabOrder()
	{
		make(panel, saveButton, cancelButton).each(RESET_TAB_INDEX_BLOCK);
		nextBaseTabIndex = baseTabIndex;
	}

	@Override
	public void setActionHandler(PersonalSettingsContainerActionHandler handler)
	{
		// Renumbering here includes every setting view added so far, because the presenter calls
		// this method only after adding them.
		TabOrderHelper.updateTabOrder(this, true);
		this.handler = handler;
	}

	@Override
	public void setBaseTabIndex(int baseTabIndex)
	{
		this.baseTabIndex = baseTabIndex;
	}

	@Override
	public void startProcessing()
	{
	}

	@Override
	public void stopProcessing()
	{
	}

	@Override
	public void updateTabOrder()
	{
		resetTabOrder();
		// Numbers the panel, then save, then cancel, starting at getBaseTabIndex; the value left
		// after this pass becomes nextBaseTabIndex.
		nextBaseTabIndex = make((Object)panel, saveButton, cancelButton).inject(getBaseTabIndex(), TABINDEX_INJECTOR);
	}

}
