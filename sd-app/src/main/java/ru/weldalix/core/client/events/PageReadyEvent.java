/*
 * Signals that content has finished loading, carrying a title string to PageReadyHandler listeners
 * through onPageReady.
 */
package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Контент загрузился
 */
public class PageReadyEvent extends GwtEvent<PageReadyHandler> 
{
    private static final Type<PageReadyHandler> TYPE = new Type<PageReadyHandler>();
    public static Type<PageReadyHandler> getType()
    {
        return TYPE;
    }
    
    /**
     * Final and set once in the constructor, so every handler reading getTitle sees the same
     * value.
     */
    private final String title;

    /**
     * @param title заголовок
     */
    public PageReadyEvent(String title)
    {
        this.title = title;
    }
    
    @Override
    public Type<PageReadyHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return {@link #title}
     */
    public String getTitle()
    {
        return title;
    }

    @Override
    protected void dispatch(PageReadyHandler handler)
    {
            handler.onPageReady(this);
    }
}
