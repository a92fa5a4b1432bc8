/*
 * Shows a tooltip with the given HTML description after the mouse has rested for one second over a
 * widget that sits inside a table cell. On mouse-over, the handler climbs from the widget to the
 * enclosing td and uses that cell's first child as the container. It marks the container with a
 * mouse-status attribute and a show-note attribute. These DOM attributes are the only state shared
 * between the event, the timer and the popup. When the timer fires and the mouse status is still
 * "over", a NotePopup is shown next to the container. Closing it removes its close handler and
 * clears show-note, so a later mouse-over can schedule a new note.
 */
package ru.weldalix.dynaform.client.content;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.annotation.Nullable;

import ru.weldalix.core.client.widgets.NotePopup;

/**
 * Обрабатывает событие {@link com.google.gwt.event.dom.client.MouseOverEvent} на
 * определённом виджете и выводит подсказку с указанным описанием
 */
public class MouseOverAttrTitleHandler implements MouseOverHandler
{
    /**
     * The timer compares the mouse-status attribute against exactly this value; an absent or
     * different value means the mouse has left.
     */
    private static final String MOUSE_STATUS_VALUE = "over";
    private static final String MOUSE_STATUS_ATTRIBUTE = "mouseStatus";
    /**
     * Absent or empty means nothing is planned. It holds "sheduled" while the timer is pending and
     * "display" while the popup is shown.
     */
    private static final String SHOW_NOTE_ATTRIBUTE = "show-note";
    /**
     * Created once through GWT.create and shared by every popup this class builds.
     */
    private static final NotePopup.AttrResources ATTR_RESOURCES = GWT.create(NotePopup.AttrResources.class);

    private final String description;
    private final Widget captionWidget;

    public MouseOverAttrTitleHandler(Widget captionWidget, String description)
    {
        this.captionWidget = captionWidget;
        this.description = description;
    }

    @Override
    public void onMouseOver(MouseOverEvent event)
    {
        // Precondition: the caption widget's element must lie inside a td, or the upward search in
        // getContainer has nothing to stop at.
        final Element container = getContainer(captionWidget.getElement());

        // Пользователь остановился над виджетом
        container.setAttribute(MOUSE_STATUS_ATTRIBUTE, MOUSE_STATUS_VALUE);

        // Не планируем отображение подсказки, если она уже планируется или отображается
        if(Strings.isNullOrEmpty(container.getAttribute(SHOW_NOTE_ATTRIBUTE)))
        {
            doScheduleNote(container, description);
        }
    }

    private void doScheduleNote(final Element container, final String value)
    {
        // Marked before the timer starts, so further mouse-over events during the one-second wait
        // see a non-empty value and do not start more timers.
        container.setAttribute(SHOW_NOTE_ATTRIBUTE, "sheduled");
        new Timer()
        {
            @Override
            public void run()
            {
                // Re-checked after the delay because the status may have been changed while the
                // timer was waiting.
                if(!MOUSE_STATUS_VALUE.equals(container.getAttribute(MOUSE_STATUS_ATTRIBUTE)))
                {
                    // Пользователь уже убрал мышь с виджета
                    container.removeAttribute(SHOW_NOTE_ATTRIBUTE);
                    return;
                }
                // showNote can still return without a popup if the container turns out to be
                // invisible.
                showNote(container, value);
            }
        }.schedule(1000);
    }

    /**
     * Compares tag names case-insensitively. It returns the td's child at index 0 cast to Element,
     * so the cell must have at least one child.
     */
    private Element getContainer(Element elem)
    {
        while(!"td".equalsIgnoreCase(elem.getTagName()))
        {
            elem = elem.getParentElement();
        }
        // Контейнер - первый дочерний элемент ячейки таблицы
        return elem.getChild(0).cast();
    }

    /**
     * Скрыть всплывающую панель
     */
    private void hideNote(final Element container, final NotePopup popup, final HandlerRegistration[] reg)
    {
        popup.hide();
        // reg[0] is assigned only after addCloseHandler returns, so a close that arrives before
        // then finds null here.
        if(null != reg[0])
        {
            reg[0].removeHandler();
        }
        // Clearing show-note lets the next mouse-over on this container schedule a new note.
        container.removeAttribute(SHOW_NOTE_ATTRIBUTE);
    }

    private boolean isInvisible(Widget wrap)
    {
        // An element counts as invisible when it is hidden or its absolute left or top is 0 or
        // less. For example, an element at left 0, top 120 is treated as invisible.
        return !wrap.isVisible() || 0 >= wrap.getElement().getAbsoluteLeft()
            || 0 >= wrap.getElement().getAbsoluteTop();
    }

    /**
     * Показываем подсказку, при закрытии снимем обработчик закрытия
     */
    private void showNote(final Element container, final String value)
    {
        // Wraps the existing container element in an anonymous Composite so that it can be passed
        // where NotePopup and showRelativeTo expect a widget.
        Composite wrap = new Composite()
        {
            {
                setElement(container);
            }
        };

        if(isInvisible(wrap))
        {
            return;
        }

        // "display" keeps onMouseOver from scheduling another note while this one is open.
        container.setAttribute(SHOW_NOTE_ATTRIBUTE, "display");

        final NotePopup popup = new NotePopup(wrap, ATTR_RESOURCES);
        popup.setHTML(value);
        // Only non-null elements that carry the mouse-status attribute pass the predicate, which
        // means containers marked by a handler of this class.
        popup.setMouseOverPredicate(new Predicate<com.google.gwt.user.client.Element>()
        {
            @Override
            public boolean apply(@Nullable com.google.gwt.user.client.Element input)
            {
                return null != input && input.hasAttribute(MOUSE_STATUS_ATTRIBUTE);
            }
        });

        // The one-element array lets the anonymous close handler reach the registration returned
        // by the same addCloseHandler call.
        final HandlerRegistration[] reg = new HandlerRegistration[1];
        reg[0] = popup.addCloseHandler(new CloseHandler<PopupPanel>()
        {
            @Override
            public void onClose(CloseEvent<PopupPanel> event)
            {
                hideNote(container, popup, reg);
            }
        });

        popup.showRelativeTo(wrap);
    }
}
