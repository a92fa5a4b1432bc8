package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Класс события назначения режима панели действий
 */
public class SetToolBarModeEvent extends GwtEvent<SetToolBarModeHandler>
{
    /** событие */
    private static final GwtEvent.Type<SetToolBarModeHandler> TYPE = new GwtEvent.Type<SetToolBarModeHandler>();

    /**
     * Возвращает объект типа события GWT
     */
    public static GwtEvent.Type<SetToolBarModeHandler> getType()
    {
        return TYPE;
    }

    /** контент, в котором переключается режим */
    private final Content content;

    /**
     * Конструктор.
     *
     * @param content
     *            - контент, в котором переключается режим
     */
    public SetToolBarModeEvent(Content content)
    {
        // Content is stored as given; a null content matches no panel whose content is set.
        this.content = content;
    }

    @Override
    public Type<SetToolBarModeHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return content - контент, в котором переключается режим
     */
    public Content getContent()
    {
        // The handler matches this against its own content by reference, so the same instance, not
        // an equal copy, must be passed in.
        return content;
    }

    @Override
    protected void dispatch(SetToolBarModeHandler handler)
    {
        handler.onSetToolBarMode(this);
    }

}
