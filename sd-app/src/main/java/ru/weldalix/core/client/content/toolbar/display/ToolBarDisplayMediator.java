/*
 * Keeps a list of button presenters for one toolbar display and passes lifecycle calls on to them.
 * add registers a presenter and hands its display to the toolbar under a generated code. bind
 * binds every presenter and then rebuilds the toolbar. refresh(obj) lets each presenter update its
 * display for the object, then rebuilds and restyles the toolbar. clear empties both the list and
 * the toolbar, while unbind only unbinds the presenters.
 */
package ru.weldalix.core.client.content.toolbar.display;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;

/**
 * Управляет группой инструментов. ToolBarDisplayMediator добавляет {@link ru.weldalix.core.client.mvp.Display} на
 * {@link ToolBarDisplay}, а так же управляет состоянием {@link ButtonPresenter} в зависимости от состояния для них
 * данных.
 *
 * @param <T> - тип объектов, для которых будет показан инструмент.
 */
public class ToolBarDisplayMediator<T>
{
    private final ToolBarDisplay display;
    private final List<ButtonPresenter<T>> buttons = Lists.newArrayList();

    public ToolBarDisplayMediator(ToolBarDisplay display)
    {
        super();
        Preconditions.checkNotNull(display, "display can't be null");
        this.display = display;
    }

    public void add(ButtonPresenter<T> p)
    {
        Preconditions.checkNotNull(p, "button presenter can't be null");
        buttons.add(p);
        // The toolbar only registers the display; it appears on screen at the next refresh.
        display.add(p.getDisplay());
    }

    public void addAll(Collection<ButtonPresenter<T>> presenters)
    {
        for(ButtonPresenter<T> p : presenters)
        {
            add(p);
        }
    }

    public void bind()
    {
        for(ButtonPresenter<T> p : buttons)
            p.bind();
        // The rebuild puts the displays on the panel once their presenters are bound.
        display.refresh();
    }

    public void clear()
    {
        buttons.clear();
        display.clear();
    }

    public void refresh()
    {
        display.refresh();
    }

    public void refresh(@Nullable T obj)
    {
        // Presenters update first, for example their visibility, so the rebuild and styling below
        // see the new state.
        for(ButtonPresenter<T> p : buttons)
            p.refreshDisplay(obj);
        refresh();
        display.applyStyles();
    }

    public void unbind()
    {
        // The list and the toolbar are left intact, so a later bind works on the same presenters.
        for(ButtonPresenter<T> p : buttons)
            p.unbind();
    }
}
