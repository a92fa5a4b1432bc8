/*
 * Builds the standard button from the Button UiBinder template: a FocusPanel that receives clicks,
 * keys, focus and tab order, with a Label holding the text. Every constructor binds the template,
 * and then fillWidgets sets the base styles and a hover style that appears only while the button
 * is enabled. Clicks pass through the enable-aware wrappers of the base class before the panel
 * delivers them.
 */
package ru.weldalix.core.client.widgets.buttons;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.common.command.SimpleCommandClickHandler;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

/**
 * Обычная кнопка, поддерживающая привязку и выполнение команды. По нажатию команда активируется.
 */
public class Button extends AbstractButtonImpl<ClosureCommand<?>, SimpleCommandClickHandler>
    implements HasHtmlTagId, Focusable
{
    interface ButtonUiBinder extends UiBinder<FocusPanel, Button>
    {}

    /**
     * One binder instance, created in the static block, serves every Button.
     */
    private static ButtonUiBinder uiBinder;

    static
    {
        uiBinder = GWT.create(ButtonUiBinder.class);
    }
    
    /**
     * Конструктор кнопки.
     */
    public Button()
    {
        // Binding fills panel and label, so it has to come before fillWidgets, which dereferences
        // both.
        initWidget(uiBinder.createAndBindUi(this));
        fillWidgets();
    }

    /**
     * Конструктор кнопки. Заполняет все важные ui-поля, а также установливает на ней заданный текст.
     * @param text - текст на кнопке, не null
     */
    public Button(String text)
    {
        this();
        setText(text);
    }

    /**
     * Конструктор кнопки. Заполняет все важные ui-поля, задаёт ей имя стиля, а также устанавливает на ней заданный
     * текст.
     * @param text - текст на кнопке, не null
     * @param style - исключительный стиль отображения, не null
     */
    public Button(String text, String style)
    {
        this();
        setText(text);
        addStyleName(style);
        panel.setVisible(true);
    }
    
    @Override
    public HandlerRegistration addKeyDownHandler(KeyDownHandler handler)
    {
        return panel.addKeyDownHandler(handler);
    }

    @Override
    public int getTabIndex()
    {
        return panel.getTabIndex();
    }

    @Override
    public String getText()
    {
        return label.getText();
    }

    @Override
    public void setAccessKey(char key)
    {
        panel.setAccessKey(key);
    }
    
    @Override
    public void setFocus(boolean focused)
    {
        // The focus style is toggled here as well, so the look follows setFocus directly rather
        // than depending only on the focus and blur handlers.
        panel.setFocus(focused);
        if (focused)
            addFocusStyle();
        else
            removeFocusStyle();
    }
    
    @Override
    public void setTabIndex(int index)
    {
        panel.setTabIndex(index);
    }
    
    @Override
    public void setText(String text)
    {
        label.setText(text);
    }
    
    @Override
    protected HandlerRegistration addClickHandlerToWidget(ClickHandler handler)
    {
        // Clicks are taken from the panel, so the handler passed in is the wrapper built by
        // addClickHandler.
        return panel.addClickHandler(handler);
    }
    
    @Override
    protected void addFocusStyle()
    {
        panel.addStyleName(WidgetResources.INSTANCE.buttons().focused());
    }

    protected void fillWidgets()
    {
        // setStyleName replaces every class already on the panel, so gButton becomes the only one;
        // constructor styles are added afterwards.
        this.panel.setStyleName(WidgetResources.INSTANCE.buttons().gButton());
        this.label.setStyleName(WidgetResources.INSTANCE.buttons().gButtonText());

        this.panel.addMouseOverHandler(new MouseOverHandler()
        {
            @Override
            public void onMouseOver(MouseOverEvent event)
            {
                // Hover is added only while enabled, but mouse-out always removes it, so a button
                // disabled under the cursor loses hover on exit.
                if (isEnabled())
                {
                    panel.addStyleName(WidgetResources.INSTANCE.buttons().hover());
                }
            }
        });

        this.panel.addMouseOutHandler(new MouseOutHandler()
        {
            @Override
            public void onMouseOut(MouseOutEvent event)
            {
                panel.removeStyleName(WidgetResources.INSTANCE.buttons().hover());
            }
        });
    }
    
    @Override
    protected void removeFocusStyle()
    {
        panel.removeStyleName(WidgetResources.INSTANCE.buttons().focused());
    }

}
