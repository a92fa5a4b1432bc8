/*
 * RadioButton that marks itself with the shared form "focused" style class while focused. Both
 * constructors pass the group name, and the label if given, to the base class, then register the
 * same focus and blur handlers. The @UiConstructor one lets UiBinder templates create it from a
 * group name alone.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.uibinder.client.UiConstructor;
import com.google.gwt.user.client.ui.RadioButton;

/**
 * RadioButton со стилем фокуса.
 */
public class NauRadioButton extends RadioButton
{
    /**
     * Конструктор, вызываемый при создании объекта класса через ui xml
     */
    @UiConstructor
    public NauRadioButton(String name)
    {
        super(name);
        addFocusAndBlurHandlers();
    }

    /**
     * Конструктор с именем группы и текстом метки.
     */
    public NauRadioButton(String name, String label)
    {
        super(name, label);
        addFocusAndBlurHandlers();
    }

    /**
     * Добавление обработчиков получения/потери фокуса
     */
    private void addFocusAndBlurHandlers()
    {
        // A CssResource injects its styles only once, so calling this for every instance adds no
        // duplicate stylesheet.
        WidgetResources.INSTANCE.form().ensureInjected();

        addBlurHandler(new BlurHandler()
        {
            @Override
            public void onBlur(BlurEvent event)
            {
                // Removing a class the element does not have changes nothing, so a blur without a
                // prior focus is harmless.
                asWidget().removeStyleName(WidgetResources.INSTANCE.form().focused());
            }
        });
        addFocusHandler(new FocusHandler()
        {
            @Override
            public void onFocus(FocusEvent event)
            {
                asWidget().addStyleName(WidgetResources.INSTANCE.form().focused());
            }
        });
    }
}
