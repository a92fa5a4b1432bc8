package ru.weldalix.core.client.content;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Событие-оповещение для перечитывания контента 
 */
public class RefreshContentEvent extends GwtEvent<RefreshContentHandler>
{
    /**
     * Single shared type; every handler receives every refresh and filters with isSuitable.
     */
    private static final Type<RefreshContentHandler> TYPE = new Type<RefreshContentHandler>();

    public static Type<RefreshContentHandler> getType()
    {
        return TYPE;
    }

    private final Content content;

    public RefreshContentEvent(Content content)
    {
        this.content = content;
    }

    @Override
    public Type<RefreshContentHandler> getAssociatedType()
    {
        return TYPE;
    }

    public Content getContent()
    {
        return content;
    }

    /**
     * Возвращает {@code true} если контент события соответствует контенту
     * параметра {@code content}.
     * 
     * @param content
     *            контент с которым проводится сравнение
     * @return {@code true} если контент события соответствует контенту
     *         параметра {@code content}
     */
    public boolean isSuitable(Content content)
    {
        // Uses the content's equals; throws if the event was built with null content.
        return getContent().equals(content);
    }

    @Override
    protected void dispatch(RefreshContentHandler handler)
    {
        handler.onRefresh(this);

    }
}
