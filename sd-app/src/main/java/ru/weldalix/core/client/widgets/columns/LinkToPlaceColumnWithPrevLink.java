/*
 * A link column that records the current place, with a message, in the PrevLinkContainer when a
 * click lands on the anchor itself. This lets a return link be offered later. It uses the
 * resource-based parent constructor, so its cells get the two table-cell CSS classes.
 * prevLinkContainer and placeController are field-injected.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.widgets.WidgetResources;

/**
 * Колонка со ссылками на место. При переходе по ссылке текущее место запоминается для возврата
 */
public class LinkToPlaceColumnWithPrevLink<T> extends LinkToPlaceColumn<T>
{

    @Inject
    private PrevLinkContainer prevLinkContainer;
    @Inject
    private PlaceController placeController;
    private String prevLinkMessage;

    /**
     * @param placeProvider провайдер place
     * @param prevLinkMessage сообщение ссылки возврата
     * @param resources {@link WidgetResources}
     */
    @AssistedInject
    public LinkToPlaceColumnWithPrevLink(
            @Assisted PlaceProvider<T> placeProvider,
            @Assisted String prevLinkMessage,
            WidgetResources resources)
    {
        super(placeProvider, resources);
        this.prevLinkMessage = prevLinkMessage;
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, T object, NativeEvent event)
    {
        // The parent's event handling runs first; the place is recorded afterwards.
        super.onBrowserEvent(context, elem, object, event);
        // The event target is checked, so clicks elsewhere in the cell, outside the anchor, record
        // nothing.
        Element target = event.getEventTarget().cast();
        if("click".equals(event.getType()) && "a".equalsIgnoreCase(target.getTagName()))
        {
            // getWhere is read while the click is being handled, before the browser follows the
            // href, so it still returns the place being left.
            prevLinkContainer.pushPlace(prevLinkMessage, placeController.getWhere());
        }
    }
}
