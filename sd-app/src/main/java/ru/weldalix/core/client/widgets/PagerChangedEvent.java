/*
 * Event reporting a pager change: it records the page number and page size before and after,
 * exposes the new values, and reports whether the size changed; dispatch calls the handler's
 * onPagerChanged.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Событие смены страницы или размера страницы постраничной навигации
 */
public class PagerChangedEvent extends GwtEvent<PagerChangedHandler>
{
    /**
     * Public shared type: handlers register against this single instance, and getAssociatedType
     * returns it for every event.
     */
    public static final Type<PagerChangedHandler> TYPE = new Type<PagerChangedHandler>();

    private final int oldPageNumber;
    private final int newPageNumber;
    private final int oldPageSize;
    private final int newPageSize;

    public PagerChangedEvent(int oldPageNumber, int newPageNumber, int oldPageSize, int newPageSize)
    {
        this.oldPageNumber = oldPageNumber;
        this.newPageNumber = newPageNumber;
        this.oldPageSize = oldPageSize;
        this.newPageSize = newPageSize;
    }

    @Override
    public Type<PagerChangedHandler> getAssociatedType()
    {
        return TYPE;
    }

    public int getNewPageNumber()
    {
        return newPageNumber;
    }

    public int getNewPageSize()
    {
        return newPageSize;
    }

    /**
     * @return изменился ли размер страницы
     */
    public boolean isPageSizeChanged()
    {
        // True only when the sizes differ, for example 20 to 50; moving from page 1 to page 2 at
        // size 20 gives false.
        return oldPageSize != newPageSize;
    }

    @Override
    protected void dispatch(PagerChangedHandler handler)
    {
        handler.onPagerChanged(this);
    }
}
