/*
 * Shows a calendar icon that, when clicked while enabled, opens an auto-hiding popup holding a
 * DatePickerWithYearSelector just below the icon. The popup and picker come from the injected
 * method buildDatePickerPanel, which runs after the constructor. The value, value-change and
 * select-date methods all go straight to that picker, so they need that method to have run.
 * Picking a date fires a SelectDateEvent on the picker, closes the popup and hands focus back to
 * this widget. Focus, blur and key events come from the FocusPanel around the icon: focus styles
 * the icon, blur removes the style, and Tab closes the popup.
 */
package ru.weldalix.core.client.widgets.datepicker;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.HasBlurHandlers;
import com.google.gwt.event.dom.client.HasFocusHandlers;
import com.google.gwt.event.dom.client.HasKeyDownHandlers;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;

import javax.inject.Inject;

import ru.weldalix.core.client.events.SelectDateEvent;
import ru.weldalix.core.client.events.SelectDateHandler;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Виджет пикера даты
 */
public class DatePickerWidget extends Composite implements HasHandlers, HasValue<Date>, HasEnabled, Focusable,
        HasBlurHandlers, HasFocusHandlers, HasKeyDownHandlers
{
    interface DatePickerWidgetUiBinder extends UiBinder<FocusPanel, DatePickerWidget>
    {
    }

    private static DatePickerWidgetUiBinder uiBinder = GWT.create(DatePickerWidgetUiBinder.class);
    @UiField
    Image datePickerImage;
    @UiField
    FocusPanel imageFocusPanel;
    /**
     * Both fields stay null until buildDatePickerPanel runs. The click handler, blur check and Tab
     * handler read datePickerPanel, and most delegating methods read datePicker.
     */
    PopupPanel datePickerPanel;
    DatePickerWithYearSelector datePicker;
    /**
     * Only the icon's click handler reads this flag. Turning it off stops the popup from opening,
     * but it does not change the icon's look or whether it takes focus.
     */
    private boolean enabled = true;

    @Inject
    public DatePickerWidget()
    {
        initWidget(uiBinder.createAndBindUi(this));
        datePickerImage.ensureDebugId("datePickerImage");

        addFocusHandlers();
        datePickerImage.addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                if(enabled)
                {
                    // Puts the popup's left edge 172 pixels left of the icon's right edge. For
                    // example, an icon at left 500 and width 16 gives 500 - 172 + 16 = 344, and
                    // 344 + 172 = 516 is the icon's right edge.
                    int left = datePickerImage.getAbsoluteLeft() - 172 + datePickerImage.getOffsetWidth();
                    // Five pixels below the icon's bottom edge.
                    int top = datePickerImage.getAbsoluteTop() + datePickerImage.getOffsetHeight() + 5;
                    datePickerPanel.setPopupPosition(left, top);
                    datePickerPanel.show();
                }
            }
        });
    }

    @Override
    public HandlerRegistration addBlurHandler(BlurHandler handler)
    {
        return imageFocusPanel.addBlurHandler(handler);
    }

    @Override
    public HandlerRegistration addFocusHandler(FocusHandler handler)
    {
        return imageFocusPanel.addFocusHandler(handler);
    }

    @Override
    public HandlerRegistration addKeyDownHandler(KeyDownHandler handler)
    {
        return imageFocusPanel.addKeyDownHandler(handler);
    }
    
    public HandlerRegistration addSelectDateHandler(SelectDateHandler handler)
    {
        // Handlers go on the inner picker, the same object the value-change listener in
        // buildDatePickerPanel fires SelectDateEvent on. They therefore hear each value change of
        // the picker.
        return datePicker.addHandler(handler, SelectDateEvent.getType());        
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<Date> handler)
    {
        // Events registered this way carry the inner picker as their source, not this widget.
        return datePicker.addValueChangeHandler(handler);
    }

    @Inject
    public void buildDatePickerPanel(final DatePickerWithYearSelector datePicker, DatePickerResources resources)
    {
        // Injects the stylesheet before its class name is used below; without this the picker gets
        // a class with no rules behind it.
        resources.datePicker().ensureInjected();
        this.datePicker = datePicker;

        // This goes through addValueChangeHandler, which reads this.datePicker. It works only
        // because that field was assigned on the line above; swapping the two lines would
        // dereference null.
        addValueChangeHandler(new ValueChangeHandler<Date>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<Date> event)
            {
                // SelectDateHandlers run first; only then does the popup hide and focus get
                // requested for this widget.
                datePicker.fireEvent(new SelectDateEvent(event.getValue()));
                datePickerPanel.hide();

                TabOrderHelper.setFocusDeffered(DatePickerWidget.this, true);
            }
        });

        datePicker.ensureDebugId("datePicker");
        datePicker.setStyleName(resources.datePicker().datePicker());

        // The true argument makes the popup auto-hide, so a click outside it closes it without
        // picking a date.
        datePickerPanel = new PopupPanel(true);
        datePickerPanel.ensureDebugId("datePickerPanel");
        datePickerPanel.addStyleName(WidgetResources.INSTANCE.form().formDatePicker());
        datePickerPanel.add(datePicker);
    }

    @Override
    public int getTabIndex()
    {
        return this.imageFocusPanel.getTabIndex();
    }

    @Override
    public Date getValue()
    {
        return datePicker.getValue();
    }

    @Override
    public boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public void setAccessKey(char key)
    {
        this.imageFocusPanel.setAccessKey(key);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        
    }

    @Override
    public void setFocus(boolean focused)
    {
        this.imageFocusPanel.setFocus(focused);
    }

    @Override
    public void setTabIndex(int index)
    {
        this.imageFocusPanel.setTabIndex(index);
    }

    @Override
    public void setValue(Date value)
    {
        setValue(value, false);
    }

    @Override
    public void setValue(Date value, boolean fireEvents)
    {
        this.datePicker.setValue(value, fireEvents);
        // A null value is passed here too, and DatePickerWithYearSelector ignores a null month, so
        // the calendar stays on the month it already showed.
        this.datePicker.setCurrentMonth(value);
    }
    
    protected void addFocusStyle()
    {
        datePickerImage.addStyleName(WidgetResources.INSTANCE.form().simpleFocused());
    }

    protected void removeFocusStyle()
    {
        datePickerImage.removeStyleName(WidgetResources.INSTANCE.form().simpleFocused());
    }    

    private void addFocusHandlers()
    {
        addFocusHandler(new FocusHandler()
        {
            @Override
            public void onFocus(FocusEvent event)
            {
                addFocusStyle();
            }
        });

        addBlurHandler(new BlurHandler()
        {
            @Override
            public void onBlur(BlurEvent event)
            {
                removeFocusStyle();

                // Deferred so the check runs after the current event has finished. If the popup is
                // still showing at that point, focus is requested back for this widget through
                // TabOrderHelper.
                Scheduler.get().scheduleDeferred(new ScheduledCommand()
                {
                    @Override
                    public void execute()
                    {
                        if(datePickerPanel.isShowing())
                            TabOrderHelper.setFocusDeffered(DatePickerWidget.this, true);
                    }
                });
            }
        });

        addKeyDownHandler(new KeyDownHandler()
        {
            @Override
            public void onKeyDown(KeyDownEvent event)
            {
                // Tab closes the popup so it does not stay open once keyboard focus leaves the
                // icon.
                if(event.getNativeKeyCode() == KeyCodes.KEY_TAB)
                    datePickerPanel.hide();
            }
        });
    }
}
