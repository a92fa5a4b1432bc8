package ru.weldalix.core.client.widgets.grouplist;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.IsWidget;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Базовый класс для колонок {@link GroupList}
 * 
 * @param <T>
 *            - тип создающихся объектов
 */
public abstract class AbstractBaseColumn<T> implements WidgetCreator<T>
{
    private final String debugId;

    protected AbstractBaseColumn(String debugId)
    {
        this.debugId = debugId;
    }

    /**
     * Default callback variant does nothing, so the callback is never invoked unless a subclass
     * overrides it.
     */
    @Override
    public void createWidget(T object, AsyncCallback<IsWidget> callback)
    {
        // ничего тут не делает
    }

    /**
     * Добавляет к виджету дебаг-ид с кодом объекта.
     */
    protected void ensureDebugId(IsWidget widget, String code)
    {
        // The column's debug id is combined with the object code, so each cell widget gets a
        // distinct id per row.
        DebugIdBuilder.ensureDebugId(widget.asWidget(), code, debugId);
    }
}
