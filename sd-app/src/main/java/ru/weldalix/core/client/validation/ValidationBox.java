/*
 * Shows validation messages for either a widget or a bare element. In widget mode the message
 * block is inserted right after the widget's element and ValidationEvents are fired on the widget.
 * In element mode the block goes inside the element, which also gets an error style class. The
 * block is created on the first message after a reset, and initValidation removes it.
 */
package ru.weldalix.core.client.validation;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;

import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Показывает сообщения валидации рядом с виджетом или элементом
 */
public class ValidationBox implements HasValidationCallback
{
    private final Widget widget;
    private final Element element;
    /**
     * Container of message lines, created lazily. Null means nothing is shown;
     * addValidationMessage and show both test for that.
     */
    private Element messages;

    public ValidationBox(Widget widget)
    {
        this.widget = widget;
        this.element = widget.getElement();
    }

    public ValidationBox(Element element)
    {
        this.widget = null;
        this.element = element;
    }

    @Override
    public void addValidationMessage(String message)
    {
        if (null == messages)
        {
            // Only the first message after a reset creates the container and fires the invalid
            // event. Three messages give one event and three lines.
            messages = Document.get().createDivElement();
            messages.addClassName(WidgetResources.INSTANCE.errorMessageWidgetStyle().text());
            if (null == widget)
            {
                // ячейка таблицы: сообщение внутри элемента
                element.addClassName(WidgetResources.INSTANCE.form().formTextFieldError());
                element.appendChild(messages);
            }
            else if (null != element.getParentElement())
            {
                // A widget without a parent element is skipped here, so its container exists but
                // is not in the page and later lines go into it unseen.
                element.getParentElement().insertAfter(messages, element);
            }
            fireValidation(false);
        }
        Element line = Document.get().createDivElement();
        // setInnerText is used, so the message text is not parsed as HTML.
        line.setInnerText(message);
        messages.appendChild(line);
    }

    @Override
    public void initValidation()
    {
        if (null != messages)
        {
            messages.removeFromParent();
            messages = null;
        }
        // Element mode always drops the error class, even if no message was shown.
        if (null == widget)
        {
            element.removeClassName(WidgetResources.INSTANCE.form().formTextFieldError());
        }
        // The valid event fires on every reset, including when nothing was shown, so listeners can
        // get repeated valid events.
        fireValidation(true);
    }

    /**
     * Прокручивает страницу к сообщениям валидации
     */
    public void show()
    {
        if (null != messages)
        {
            messages.scrollIntoView();
        }
    }

    private void fireValidation(boolean valid)
    {
        if (null != widget)
        {
            // Element mode has no widget to fire on, so it raises no ValidationEvent.
            widget.fireEvent(new ValidationEvent(widget, valid));
        }
    }
}
