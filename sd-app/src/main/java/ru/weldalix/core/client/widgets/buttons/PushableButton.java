/*
 * Implements a toggle button that remembers whether it is pressed, using the same template and
 * base styles as the plain button. Clicks go through PushableButtonClickHandler, which runs the
 * caller's handler and then flips the pressed state, so every enabled click alternates between
 * pressed and released. setState keeps the pressed style and a pair of marker classes in step with
 * the flag, and it drops the focus style.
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
import com.google.gwt.uibinder.client.UiTemplate;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.common.command.LastingCommandClickHandler;
import ru.weldalix.core.client.common.command.lasting.LastingCommand;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Кнопка-"лента", позволяющая запоминать текущее состояние нажатия.
 */
public class PushableButton extends AbstractButtonImpl<LastingCommand<?, ?>, LastingCommandClickHandler>
    implements IPushableButton
{
    /**
     * Reuses Button.ui.xml, so both button types share one markup structure.
     */
    @UiTemplate("Button.ui.xml")
    interface ButtonUiBinder extends UiBinder<FocusPanel, PushableButton>
    {}

    private static ButtonUiBinder uiBinder;

    static
    {
        uiBinder = GWT.create(ButtonUiBinder.class);
    }
    
    /**
     * After any setState call exactly one of these two classes is on the panel; before the first
     * call neither is, even though pressed starts false.
     */
    private static final String GWT_DEBUG_SELECTED_ITEM = "gwt-debug-selected-item";
    private static final String GWT_DEBUG_NOT_SELECTED_ITEM = "gwt-debug-not-selected-item";
    
    private boolean pressed = false;

    public PushableButton()
    {
        initWidget(uiBinder.createAndBindUi(this));
        fillWidgets();
    }

    public PushableButton(String text)
    {
        this();
        setText(text);
    }

    public PushableButton(String text, String style)
    {
        // Chains through the text constructor, so binding and fillWidgets have run before the
        // style is added.
        this(text);
        addStyleName(style);
        panel.setVisible(true);
    }

    @Override
    public HandlerRegistration addClickHandler(ClickHandler handler)
    {
        // Replaces the base wrapper so clicks also toggle the state; like the base wrapper, it
        // starts from the current enabled flag.
        PushableButtonClickHandler pushableButtonClickHandler = new PushableButtonClickHandler(handler, this);
        getHandlers().add(pushableButtonClickHandler);
        return addClickHandlerToWidget(pushableButtonClickHandler);
    }
    
    @Override
    public HandlerRegistration addKeyDownHandler(KeyDownHandler handler)
    {
        return panel.addKeyDownHandler(handler);
    }
    
    @Override
    public void changeState()
    {
        // For example, a released button (pressed false) becomes pressed via setState(true), and
        // the next call releases it.
        setState(!this.pressed);
    }
    
    @Override
    public String getText()
    {
        return this.label.getText();
    }

    @Override
    public void setState(boolean pressed)
    {
        this.pressed = pressed;
        if (pressed)
        {
            this.panel.addStyleName(WidgetResources.INSTANCE.buttons().gButtonPressedGray());
            
            panel.addStyleName(GWT_DEBUG_SELECTED_ITEM);
            panel.removeStyleName(GWT_DEBUG_NOT_SELECTED_ITEM);
        }
        else
        {
            this.panel.removeStyleName(WidgetResources.INSTANCE.buttons().gButtonPressedGray());
            
            panel.removeStyleName(GWT_DEBUG_SELECTED_ITEM);
            panel.addStyleName(GWT_DEBUG_NOT_SELECTED_ITEM);
        }

        // Runs in both branches, so a state change always clears the focus style.
        removeFocusStyle();
    }
    
    @Override
    public void setText(String text)
    {
        this.label.setText(text);
    }

    @Override
    protected HandlerRegistration addClickHandlerToWidget(ClickHandler handler)
    {
        return panel.addClickHandler(handler);
    }
    
    @Override
    protected void addFocusStyle()
    {
        panel.addStyleName(WidgetResources.INSTANCE.buttons().focused());
    }

    protected void fillWidgets()
    {
        this.panel.setStyleName(WidgetResources.INSTANCE.buttons().gButton());
        this.label.setStyleName(WidgetResources.INSTANCE.buttons().gButtonText());

        this.panel.addMouseOverHandler(new MouseOverHandler()
        {
            @Override
            public void onMouseOver(MouseOverEvent event)
            {
                // Hover depends on the pressed flag, not on enabled: a pressed button never gains
                // hover, while a disabled released one still does.
                if (!PushableButton.this.pressed)
                {
                    PushableButton.this.panel.addStyleName(WidgetResources.INSTANCE.buttons().hover());
                }
            }
        });

        this.panel.addMouseOutHandler(new MouseOutHandler()
        {
            @Override
            public void onMouseOut(MouseOutEvent event)
            {
                // Always removed on exit, so hover added before a press does not linger.
                PushableButton.this.panel.removeStyleName(WidgetResources.INSTANCE.buttons().hover());
            }
        });
    }

    @Override
    protected void removeFocusStyle()
    {
        panel.removeStyleName(WidgetResources.INSTANCE.buttons().focused());
    }
}
