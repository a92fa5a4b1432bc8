package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters.toolpanel;

import com.google.gwt.event.shared.GwtEvent;

import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Класс события показа формы настройки кнопок представления
 */
public class ShowToolFormEvent extends GwtEvent<ShowToolFormHandler>
{
    /** событие */
    private static final GwtEvent.Type<ShowToolFormHandler> TYPE = new GwtEvent.Type<ShowToolFormHandler>();

    /**
     * Возвращает объект типа события GWT
     */
    public static GwtEvent.Type<ShowToolFormHandler> getType()
    {
        return TYPE;
    }

    /** кнопка для которой показываем форму */
    private final Tool tool;

    /**
     * Конструктор.
     * 
     * @param tool
     *            - кнопка для которой показываем форму
     */
    public ShowToolFormEvent(Tool tool)
    {
        // Tool is stored as given; handlers receive this same reference.
        this.tool = tool;
    }

    @Override
    public Type<ShowToolFormHandler> getAssociatedType()
    {
        return TYPE;
    }

    /**
     * @return tool - кнопка для которой показываем форму
     */
    public Tool getTool()
    {
        return tool;
    }

    @Override
    protected void dispatch(ShowToolFormHandler handler)
    {
        // Every registered ShowToolFormHandler receives the event; any filtering by tool is up to
        // the handler.
        handler.onShowToolForm(this);
    }

}
