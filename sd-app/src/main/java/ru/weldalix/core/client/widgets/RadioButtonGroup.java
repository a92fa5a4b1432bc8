/*
 * Radio button group whose value is the code of the selected button. Each addItem creates a button
 * under the shared groupName and keeps it in buttons by code. It also adds a value change handler
 * that records the code when the button is checked and fires a group ValueChangeEvent. setValue
 * goes the other way: it checks the matching button and unchecks the rest. enabled is stored so
 * buttons added later start in the same state, and tab indexes are assigned only by
 * updateTabOrder, starting from baseTabIndex.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.collect.Maps;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.RadioButton;

import java.text.ParseException;
import java.util.Collection;
import java.util.Map;

import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Группа радио кнопок
 */
public class RadioButtonGroup extends Composite implements IRadioButtonGroup, HasTabOrder, Focusable
{
	private FlowPanel verticalPanel;
	/**
	 * Random name given to every button added afterwards, which makes them one exclusive group in
	 * the browser; setGroupName affects only buttons added after the call.
	 */
	private String groupName = UUIDGenerator.get().nextUUID();
	private String value;
	private boolean enabled = true;
	/**
	 * Keyed by code; adding a code twice replaces the map entry, but both buttons stay in the
	 * panel.
	 */
	private Map<String, RadioButton> buttons = Maps.newHashMap();
	private int baseTabIndex = 1;
	/**
	 * Equals baseTabIndex until updateTabOrder computes the index that follows the last button.
	 */
	private int nextBaseTabIndex = baseTabIndex;

	public RadioButtonGroup()
	{
		verticalPanel = new FlowPanel();
		initWidget(verticalPanel);
	}

	@Override
	public void addItem(final String code, String title)
	{
		RadioButton button = new NauRadioButton(groupName, title);
		button.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
		button.addStyleName(WidgetResources.INSTANCE.form().radioButtons());
		button.addValueChangeHandler(new ValueChangeHandler<Boolean>()
		{
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event)
			{
				// The group event fires on every change of this button, also when it is unchecked,
				// and carries the group's current value; value changes only when the button
				// becomes checked.
				if (Boolean.TRUE.equals(event.getValue()))
					value = code;
				ValueChangeEvent.fire(RadioButtonGroup.this, getValue());
			}
		});
		button.ensureDebugId(code);
		button.setEnabled(enabled);
		buttons.put(code, button);
		verticalPanel.add(button);
	}

	@Override
	public void addItems(Collection<? extends HasCodeAndTitle> items)
	{
		for (HasCodeAndTitle hasCodeAndTitle : items)
			addItem(hasCodeAndTitle.getCode(), hasCodeAndTitle.getTitle());
	}

	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
	{
		return addHandler(handler, ValueChangeEvent.getType());
	}

	@Override
	public void clear()
	{
		verticalPanel.clear();
		// value is not reset, so getValue still returns the last selected code.
		buttons.clear();
	}

	@Override
	public int getBaseTabIndex()
	{
		return baseTabIndex;
	}

	@Override
	public Focusable getFirstFocusElement()
	{
		// возвращаем первый фокусируемый элемент
		return TabOrderHelper.findFirstFocusElement(verticalPanel);
	}

	@Override
	public int getNextBaseTabIndex()
	{
		return nextBaseTabIndex;
	}

	@Override
	public int getTabIndex()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public String getValueOrThrow() throws ParseException
	{
		// value is returned as stored, so this method never throws ParseException.
		return getValue();
	}

	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	@Override
	public void resetTabOrder()
	{
		// сбрасываем индексы
		TabOrderHelper.resetTabIndex(verticalPanel);
	}

	@Override
	public void setAccessKey(char key)
	{
		throw new UnsupportedOperationException();

	}

	@Override
	public void setBaseTabIndex(int baseTabIndex)
	{
		// Tab indexes are not reassigned here; updateTabOrder must be called for the new base to
		// apply.
		this.baseTabIndex = baseTabIndex;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// Stored so that buttons added later by addItem get the same state.
		this.enabled = enabled;
		for (RadioButton button : buttons.values())
		{
			button.setEnabled(enabled);
		}
	}

	@Override
	public void setFocus(boolean focused)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	@Override
	public void setTabIndex(int index)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setValue(String value)
	{
		setValue(value, false);
	}

	@Override
	public void setValue(String value, boolean fireEvents)
	{
		// A code with no button leaves value and every button unchanged.
		if (!buttons.containsKey(value))
			return;

		this.value = value;
		for (Map.Entry<String, RadioButton> button : buttons.entrySet())
		{
			// генерируем события только для выбранного элемента
			boolean fireButtonEvents = fireEvents && value.equals(button.getKey());
			// Each button is checked only when its code equals value, and fireButtonEvents lets
			// only that button fire, so unchecked buttons send nothing to the group handlers.
			button.getValue().setValue(value.equals(button.getKey()), fireButtonEvents);
		}
	}

	@Override
	public void updateTabOrder()
	{
		// вычисляем индексы
		nextBaseTabIndex = TabOrderHelper.setTabIndex(verticalPanel, baseTabIndex);

	}

}
