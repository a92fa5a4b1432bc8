package ru.weldalix.core.client.events;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * {@link SetRemovedEvent} событие изменения признака удаления контента
 */
public class SetRemovedEvent extends GwtEvent<SetRemovedHandler>
{
    private static final Type<SetRemovedHandler> TYPE = new Type<SetRemovedHandler>();
        
    public static Type<SetRemovedHandler> getType()
    {
        return TYPE;
    }
    
    /**
     * Both fields are final and set once in the constructor.
     */
    private final boolean removed;
    private final Content content;
    
    /**
     * @param removed признак удаления
     * @param content Контент объекта
     */
    public SetRemovedEvent(boolean removed, Content content)
    {
        this.content = content;
        this.removed = removed;
    }
                
    @Override
    public Type<SetRemovedHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return {@link #content}
     */
    public Content getContent()
    {
        return content;
    }
    
    /**
     * @return {@link #removed}
     */
    public boolean isRemoved()
    {
        return removed;
    }
    
    /**
     * Проверяет, относится ли событие к указанному контенту
     */
    public boolean isSuitable(Content content)
    {
        // This calls equals on the stored content, so a null content throws NullPointerException
        // here.
        return getContent().equals(content);
    }
    
    @Override
    protected void dispatch(SetRemovedHandler handler)
    {
        // Each handler should first use isSuitable to ignore events that concern other content.
        handler.setRemoved(this);
    }
}
