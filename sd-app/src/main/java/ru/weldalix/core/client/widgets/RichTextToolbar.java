/*
 * Formatting toolbar driving the RichTextArea held in the widget passed to the constructor. It
 * builds two rows of buttons, six toggles for character styles and three push buttons for lists
 * and clearing format, all sharing one inner Handler. A button click applies the matching
 * formatter command; after each button click, and after each click or key release in the text
 * area, the toggles are refreshed from the formatter so they show the styles at the cursor.
 * setEnabled stores the flag and passes it to all nine buttons.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.ToggleButton;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * Панель кнопок форматирования текста поля {@link RichTextWidget}: верхняя панель - начертание
 * шрифта, нижняя - списки и сброс форматирования
 */
public class RichTextToolbar extends Composite implements HasEnabled
{
    /**
     * Обработчик нажатий кнопок и обновления их состояния по тексту в поле
     */
    private class Handler implements ClickHandler, KeyUpHandler
    {
        @Override
        public void onClick(ClickEvent event)
        {
            Object sender = event.getSource();
            // A null formatter means no formatting is available, so the click changes nothing and
            // the toggles are not refreshed.
            RichTextArea.Formatter formatter = rtfWidget.area.getFormatter();
            if (null == formatter)
            {
                return;
            }
            // The sender is matched by identity against the button fields; a click inside the text
            // area matches none of them and only refreshes the toggles.
            if (sender == bold)
                formatter.toggleBold();
            else if (sender == italic)
                formatter.toggleItalic();
            else if (sender == underline)
                formatter.toggleUnderline();
            else if (sender == strikethrough)
                formatter.toggleStrikethrough();
            else if (sender == subscript)
                formatter.toggleSubscript();
            else if (sender == superscript)
                formatter.toggleSuperscript();
            else if (sender == orderedList)
                formatter.insertOrderedList();
            else if (sender == unorderedList)
                formatter.insertUnorderedList();
            else if (sender == removeFormat)
                formatter.removeFormat();
            // Refreshing after the command resets any toggle that the click flipped to what the
            // formatter actually reports.
            updateStatus();
        }

        @Override
        public void onKeyUp(KeyUpEvent event)
        {
            // A key release can move the cursor or change the text, so the toggles are read again
            // from the formatter.
            updateStatus();
        }
    }

    protected final RichTextWidget rtfWidget;
    /**
     * One handler instance serves the nine buttons and the text area's key-up and click events.
     */
    private final Handler handler = new Handler();

    protected final VerticalPanel outer = new VerticalPanel();
    protected final HorizontalPanel topPanel = new HorizontalPanel();
    protected final HorizontalPanel bottomPanel = new HorizontalPanel();

    protected final ToggleButton bold;
    protected final ToggleButton italic;
    protected final ToggleButton underline;
    protected final ToggleButton strikethrough;
    protected final ToggleButton subscript;
    protected final ToggleButton superscript;
    protected final PushButton orderedList;
    protected final PushButton unorderedList;
    protected final PushButton removeFormat;

    private boolean enabled = true;

    public RichTextToolbar(RichTextWidget rtfWidget)
    {
        this.rtfWidget = rtfWidget;
        outer.add(topPanel);
        outer.add(bottomPanel);

        // Each button is assigned to its final field inside the add call, and the add order here
        // is the order the buttons appear on screen.
        topPanel.add(bold = createToggleButton("B"));
        topPanel.add(italic = createToggleButton("I"));
        topPanel.add(underline = createToggleButton("U"));
        topPanel.add(strikethrough = createToggleButton("S"));
        topPanel.add(subscript = createToggleButton("x\u2082"));
        topPanel.add(superscript = createToggleButton("x\u00b2"));

        bottomPanel.add(orderedList = createPushButton("1."));
        bottomPanel.add(unorderedList = createPushButton("\u2022"));
        bottomPanel.add(removeFormat = createPushButton("\u2715"));

        // Registering on the area makes clicks and key releases inside it refresh the toggle
        // buttons.
        rtfWidget.area.addKeyUpHandler(handler);
        rtfWidget.area.addClickHandler(handler);

        initWidget(outer);
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // The push buttons are included, so disabling the toolbar blocks every formatting command;
        // the stored flag is what isEnabled returns.
        for (ButtonBase button : new ButtonBase[] { bold, italic, underline, strikethrough, subscript, superscript,
                orderedList, unorderedList, removeFormat })
        {
            button.setEnabled(enabled);
        }
    }

    private PushButton createPushButton(String face)
    {
        PushButton button = new PushButton(face);
        button.addClickHandler(handler);
        return button;
    }

    private ToggleButton createToggleButton(String face)
    {
        ToggleButton button = new ToggleButton(face);
        button.addClickHandler(handler);
        return button;
    }

    /**
     * Кнопки начертания отражают форматирование текста в позиции курсора
     */
    private void updateStatus()
    {
        RichTextArea.Formatter formatter = rtfWidget.area.getFormatter();
        if (null == formatter)
        {
            return;
        }
        // Only the six toggle buttons mirror state; the list and clear buttons have no pressed
        // state to show.
        bold.setDown(formatter.isBold());
        italic.setDown(formatter.isItalic());
        underline.setDown(formatter.isUnderlined());
        strikethrough.setDown(formatter.isStrikethrough());
        subscript.setDown(formatter.isSubscript());
        superscript.setDown(formatter.isSuperscript());
    }
}
