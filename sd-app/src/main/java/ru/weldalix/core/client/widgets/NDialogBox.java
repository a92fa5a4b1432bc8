/*
 * DialogBox subclass that filters native events and positions itself against the browser window.
 * Each previewed event first goes through ensureConsumeEvent. That method consumes F5, Ctrl with
 * listed keys, mouse-wheel and scroll events, and mouse events whose coordinates lie beyond the
 * window's client area; only then does DialogBox handle the event. setPosition places the popup
 * from its own size, the window's client size and scroll offsets, using an 80-pixel top offset
 * when the dialog fits vertically.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.collect.Sets;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.DialogBox;

import java.util.Set;

/**
 * Диалог с дополнительным функционалом
 */
public class NDialogBox extends DialogBox
{

    /**
     * Native key code compared with the event's key code to catch F5.
     */
    private static final int F5_CODE = 116;
    /**
     * Top offset used by setPosition, and also the minimum top there in the branches where the
     * dialog fits vertically.
     */
    private int TOP_80_PIXELS = 80;

    /**
     * Key codes consumed while Ctrl is held: the C key and key code 0.
     */
    private static final Set<Integer> CTRL_KEYS = Sets.newHashSet(KeyCodes.KEY_C, 0);

    /**
     * Обрабатывает нажатие на клавише F5. Вызывает @{@link Event.NativePreviewEvent#consume()}.
     *
     * @param event
     */
    public static final void ensureConsumeEvent(Event.NativePreviewEvent event)
    {
        Event ne = Event.as(event.getNativeEvent());

        // The event type is a bit flag, so masking with KEYEVENTS matches key down, press and up
        // alike; F5 is consumed on each of them.
        int type = ne.getTypeInt();
        // При нажатии F5 или комбинации Ctrl + C вызываем consume
        if ((type & Event.KEYEVENTS) != 0
            && (F5_CODE == ne.getKeyCode() || (ne.getCtrlKey() && CTRL_KEYS.contains(ne.getKeyCode()))))
        {
            event.consume();
        }
        // Прокрутку колесом мыши и скролл также поглощаем
        else if (Event.ONMOUSEWHEEL == type || Event.ONSCROLL == type)
        {
            event.consume();
        }
        // При координатах мыши больших ширина или высота окна - вызываем consume
        else if ((DOM.eventGetType(ne) & Event.MOUSEEVENTS) != 0)
        {
            // Client coordinates are compared with the window's client size, so a mouse event
            // outside the visible area (e.g. x 1300 with a 1280-wide window) is consumed.
            int clientX = DOM.eventGetClientX(ne);
            int clientY = DOM.eventGetClientY(ne);

            if (clientX > Window.getClientWidth() || clientY > Window.getClientHeight())
            {
                event.consume();
            }
        }
    }

    /**
     * Конструктор.
     */
    public NDialogBox()
        {}

    /**
     * Конструктор.
     *
     * @param autoHide Параметр автоматического закрытия.
     */
    public NDialogBox(boolean autoHide)
    {
        super(autoHide);
    }

    /**
     * Конструктор.
     *
     * @param autoHide Параметр автоматического закрытия.
     */
    public NDialogBox(boolean autoHide, boolean modal)
    {
        super(autoHide, modal);
    }

    /**
     * Конструктор.
     *
     * @param autoHide Параметр автоматического закрытия.
     */
    public NDialogBox(boolean autoHide, boolean modal, Caption captionWidget)
    {
        super(autoHide, modal, captionWidget);
    }

    /**
     * Конструктор.
     */
    public NDialogBox(Caption captionWidget)
    {
        super(captionWidget);
    }

    /**
     * Метод, задающий ширину диалога.
     */
    public void setWidth(double value, Style.Unit unit)
    {
        getElement().getStyle().setWidth(value, unit);
    }

    /**
     * Рассылаем событие.
     */
    @Override
    protected void onPreviewNativeEvent(Event.NativePreviewEvent npe)
    {
        // The filter runs before the DialogBox handling, so the consumed state is already set when
        // that handling sees the event.
        ensureConsumeEvent(npe);
        super.onPreviewNativeEvent(npe);
    }

    /**
     * Устанавливаем позицию в зависимости от размера диалогового окна
     *
     * @param fixed флаг фиксированности.
     */
    protected void setPosition(Boolean fixed)
    {
        // Dialog larger than the window in both dimensions: pin it to the current scroll origin.
        if (getOffsetHeight() > Window.getClientHeight()
            && getOffsetWidth() > Window.getClientWidth())
        {
            setPopupPosition(Window.getScrollLeft(), Window.getScrollTop());
        }
        else if (!fixed && getOffsetHeight() < Window.getClientHeight()
            && getOffsetWidth() > Window.getClientWidth())
        {
            // Fits vertically but too wide: left edge at the scroll position. Top is scroll top
            // plus 80, e.g. 0 + 80 = 80, and never less than 80.
            int top = Window.getScrollTop() + TOP_80_PIXELS;

            setPopupPosition(Math.max(Window.getScrollLeft(), 0), Math.max(top, TOP_80_PIXELS));
        }
        else if (!fixed && getOffsetHeight() < Window.getClientHeight())
        {
            int top = Window.getScrollTop() + TOP_80_PIXELS;
            // Horizontal centering: a 1200-pixel window and 800-pixel dialog give (1200 - 800) >>
            // 1 = 200, then shifted by the scroll left.
            int left = (Window.getClientWidth() - getOffsetWidth()) >> 1;

            setPopupPosition(Math.max(Window.getScrollLeft() + left, 0), Math.max(top, TOP_80_PIXELS));
        }
        else
        {
            // Reached when fixed is true or the height is not smaller than the window. If fixed
            // and the dialog fits both ways, or its height equals the window height exactly, no
            // position is set.
            if (getOffsetHeight() > Window.getClientHeight())
            {
                int left = (Window.getClientWidth() - getOffsetWidth()) >> 1;
                setPopupPosition(Math.max(Window.getScrollLeft() + left, 0), Math.max(Window.getScrollTop(), 0));
            }
            if (getOffsetWidth() > Window.getClientWidth())
            {
                // Vertical centering, mirroring the horizontal case; the result is clamped at 0.
                int top = (Window.getClientHeight() - getOffsetHeight()) >> 1;
                setPopupPosition(Math.max(Window.getScrollLeft(), 0), Math.max(Window.getScrollTop() + top, 0));
            }
        }
    }
}
