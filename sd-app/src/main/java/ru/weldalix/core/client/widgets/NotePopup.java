/*
 * Popup note tied to a target widget that hides itself once the mouse moves off both. The private
 * constructor builds the popup with auto-hide on and modal off, puts the content HTML inside and
 * registers a global native preview handler; each mouse move whose target is outside the popup,
 * outside the target and not accepted by the extra predicate hides it. A close handler removes
 * that preview registration and clears the field.
 */
package ru.weldalix.core.client.widgets;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Event.NativePreviewEvent;
import com.google.gwt.user.client.Event.NativePreviewHandler;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Всплывающее примечание к элементу: показывается рядом с ним и закрывается, когда указатель
 * уходит и с элемента, и с примечания
 */
public class NotePopup extends PopupPanel
{
    /**
     * Ресурсы примечания к атрибуту
     */
    public interface AttrResources extends ClientBundle
    {
    }

    private final Widget target;
    private final HTML content = new HTML();
    /**
     * Defaults to always false, so until setMouseOverPredicate is called only the popup's and the
     * target's elements count as hovered.
     */
    private Predicate<Element> mouseOverPredicate = Predicates.alwaysFalse();
    private HandlerRegistration previewRegistration;

    /**
     * @param target элемент, к которому относится примечание
     * @param html текст примечания
     */
    public NotePopup(Widget target, SafeHtml html)
    {
        this(target);
        content.setHTML(html);
    }

    /**
     * Примечание к атрибуту; текст задаётся через {@link #setHTML(String)}
     */
    public NotePopup(Widget target, AttrResources resources)
    {
        this(target);
    }

    private NotePopup(Widget target)
    {
        super(true, false);
        this.target = target;
        setWidget(content);
        previewRegistration = Event.addNativePreviewHandler(new NativePreviewHandler()
        {
            @Override
            public void onPreviewNativeEvent(NativePreviewEvent event)
            {
                if (Event.ONMOUSEMOVE == event.getTypeInt() && !isMouseOver(event.getNativeEvent().getEventTarget()))
                {
                    hide();
                }
            }
        });
        addCloseHandler(new CloseHandler<PopupPanel>()
        {
            @Override
            public void onClose(CloseEvent<PopupPanel> event)
            {
                // The null check keeps a repeated close from calling removeHandler on a
                // registration that has already been removed.
                if (null != previewRegistration)
                {
                    previewRegistration.removeHandler();
                    previewRegistration = null;
                }
            }
        });
    }

    public void setHTML(String html)
    {
        content.setHTML(html);
    }

    /**
     * Задаёт признак, по которому элемент под указателем считается частью примечания
     */
    public void setMouseOverPredicate(Predicate<Element> mouseOverPredicate)
    {
        this.mouseOverPredicate = mouseOverPredicate;
    }

    private boolean isMouseOver(EventTarget eventTarget)
    {
        // Targets that are not DOM elements count as outside, so a mouse move reported on one
        // hides the popup.
        if (!Element.is(eventTarget))
        {
            return false;
        }
        Element element = Element.as(eventTarget).cast();
        // isOrHasChild also matches descendants, so moving over any child of the popup or of the
        // target keeps the note open.
        return getElement().isOrHasChild(element) || target.getElement().isOrHasChild(element)
                || mouseOverPredicate.apply(element);
    }
}
