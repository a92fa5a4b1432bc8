/*
 * Shared holder for one list: its content, its ObjectListContext and the parent event bus. Setting
 * the context also hands it the injected list mode, so injection must finish before setContext is
 * called.
 */
package ru.weldalix.objectlist.client;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

public class ListGlobalContext
{
    @Inject
    private ObjectListMode mode;
    private ObjectListContext context;
    private ObjectListBase content;
    private EventBus parentEventBus;

    /**
     * The cast is unchecked: a wrong T fails with ClassCastException where the result is used, not
     * here.
     */
    @SuppressWarnings("unchecked")
    public <T extends ObjectListBase> T getContent()
    {
        return (T)content;
    }

    @SuppressWarnings("unchecked")
    public <T extends ObjectListContext> T getContext()
    {
        return (T)context;
    }

    public EventBus getParentEventBus()
    {
        return parentEventBus;
    }

    public void setContent(ObjectListBase content)
    {
        this.content = content;
    }

    /**
     * The context must not be null, because setMode is called on it at once with the injected
     * mode.
     */
    public void setContext(ObjectListContext context)
    {
        this.context = context;
        context.setMode(mode);
    }

    /** Устанавливает родительскую шину событий */
    public void setParentEventBus(EventBus parentEventBus)
    {
        this.parentEventBus = parentEventBus;
    }

}
