/*
 * Presents a boolean as two radio buttons in one browser radio group, captioned yes and no from
 * CommonMessages unless custom titles are passed. The value has three states: true when the first
 * button is checked, false when the second is, and null when neither is. The group reserves two
 * tab indexes from baseTabIndex, and any button change is re-fired as a group ValueChangeEvent
 * carrying the recomputed value.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.RadioButton;

import java.text.ParseException;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.HasTabOrder;
import ru.weldalix.core.client.forms.TabOrderHelper;

/**
 * Группа из 2 переключателей с подписями "Да" и "Нет", если переданы строки, то вместо них.
 * 
 */
public class BooleanRadioButtonGroup extends Composite implements HasValueOrThrow<Boolean>, HasEnabled, HasTabOrder
{
    RadioButton yesButton;
    RadioButton noButton;
    
    static CommonMessages messages = GWT.create(CommonMessages.class);
	   
    /**
     * Defaults to 1 until a form calls setBaseTabIndex; updateTabOrder reads it when assigning
     * indexes.
     */
    private int baseTabIndex = 1;
  
    @UiConstructor
    public BooleanRadioButtonGroup(String groupName)
    {
        this(groupName, messages.yes(), messages.no());    
    }
    
    /** Конструктор для передаваемых строк, которые используются вместо заголовка для переключателей */
    public BooleanRadioButtonGroup(String groupName, String firstBtnTitle, String secondBtnTitle)
    {
        FlowPanel verticalPanel = new FlowPanel();           
                
        // Both buttons share groupName, which makes the browser keep at most one of them checked,
        // so two groups on one page need different names.
        yesButton = getButton(firstBtnTitle, groupName);
        noButton = getButton(secondBtnTitle, groupName);
                
        verticalPanel.add(yesButton);
        verticalPanel.add(noButton);
        
        initWidget(verticalPanel);
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Boolean> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    @Override
    public int getBaseTabIndex()
    {
        return baseTabIndex;
    }

    @Override
    public Focusable getFirstFocusElement()
    {
        // Returns null while both buttons are disabled; otherwise the first button is the entry
        // point.
        return isEnabled() ? yesButton : null;
    }

    @Override
    public int getNextBaseTabIndex()
    {
        // Two buttons take two indexes, so a base of 5 gives 7 to the next field.
        return baseTabIndex + 2;
    }

    /** Получает состояние групппы */
    @Override
    public Boolean getValue()
    {
    	return yesButton.getValue() ? Boolean.TRUE: noButton.getValue() ? Boolean.FALSE : null;
    }

    @Override
    public Boolean getValueOrThrow() throws ParseException
    {
        return getValue();
    }

    @Override
    public boolean isEnabled()
    {
        // Reads as enabled if either button is; setEnabled always sets both together.
        return yesButton.isEnabled() || noButton.isEnabled();
    }

    @Override
    public void resetTabOrder()
    {
        TabOrderHelper.resetTabIndex(yesButton);
        TabOrderHelper.resetTabIndex(noButton);        
    }

    @Override
    public void setBaseTabIndex(int baseTabIndex)
    {
        this.baseTabIndex = baseTabIndex;
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        yesButton.setEnabled(enabled);
        noButton.setEnabled(enabled);      
    }

    /** Устанавливает состояние переключателей в соответствии с переданным boolean */
    @Override
    public void setValue(Boolean value)
    {
        // Delegates with fireEvents false, so programmatic sets stay silent.
        setValue(value, false);
    }

    @Override
    public void setValue(Boolean value, boolean fireEvents)
    {
    	// A null value clears both buttons. When fireEvents is set, a change event is fired if the
    	// group's value actually changed.
    	Boolean oldValue = getValue();
    	// true checks yes and unchecks no, and false does the reverse.
    	yesButton.setValue(value != null && value);
    	noButton.setValue(value != null && !value);    	
    	if (fireEvents)
    	{
    		ValueChangeEvent.fireIfNotEqual(this, oldValue, value);
    	}
    }

    @Override
    public void updateTabOrder()
    {
    	int nextIndex = baseTabIndex;
        nextIndex = TabOrderHelper.setTabIndex(yesButton, nextIndex);
        // The index returned after the yes button is passed on to the no button, so the two follow
        // each other in tab order.
        TabOrderHelper.setTabIndex(noButton, nextIndex);        
    }
    
    /** Создает переключатель группы с указанным заголовком */
    private RadioButton getButton(String buttonTitle, String groupName)
    {             
    	RadioButton button = new NauRadioButton(groupName, buttonTitle);    	
    	button.addStyleName(WidgetResources.INSTANCE.form().checkBoxes());
    	button.addStyleName(WidgetResources.INSTANCE.form().radioButtons());
    	button.addValueChangeHandler(new ValueChangeHandler<Boolean>()
    	{
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event)
			{
				// Fires unconditionally with the group's recomputed value rather than the button's
				// own, so listeners see true, false or null for the whole group.
				ValueChangeEvent.fire(BooleanRadioButtonGroup.this, getValue());
			}
		});
    	return button;
    }
}
