/*
 * Cell that renders prebuilt SafeHtml through a renderer and tags its output with up to two debug
 * ids. Ids are queued by ensureDebugId and used up by render, one per non-null render. Both an
 * Enter key press and a click end in onEnterKeyDown, which pushes the unchanged value to the value
 * updater.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractSafeHtmlCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.text.shared.SafeHtmlRenderer;

import java.util.Set;

import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

public class SafeHtmlCell<T> extends AbstractSafeHtmlCell<T> implements HasHtmlTagId
{

    // Два идентификатора позволяют проставить DebugId на два элемента внутри ячейки
    private String firstDebugId;
    private String secondDebugId;

    /**
     * Создается new SafeHtmlCell
     *
     */
    public SafeHtmlCell(final SafeHtmlRenderer<T> renderer)
    {
        super(renderer);
    }

    /**
     * Создается new SafeHtmlCell.
     *
     */
    public SafeHtmlCell(final SafeHtmlRenderer<T> renderer, final Set<String> consumedEvents)
    {
        super(renderer, consumedEvents);
    }

    /**
     * Создается new SafeHtmlCell.
     *
     */
    public SafeHtmlCell(final SafeHtmlRenderer<T> renderer, final String... consumedEvents)
    {
        super(renderer, consumedEvents);
    }

    @Override
    public void ensureDebugId(final String id)
    {
        // The first call fills the first slot; every later call overwrites the second slot, so a
        // third id replaces the second one.
        if (firstDebugId == null)
        {
            firstDebugId = id;
        }
        else
        {
            secondDebugId = id;
        }
    }

    /**
     * Клик по ячейке обрабатывается так же, как нажатие клавиши Enter.
     */
    @Override
    public void onBrowserEvent(final Context context, final Element parent, final T value, final NativeEvent event,
            final ValueUpdater<T> valueUpdater)
    {
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        if ("click".equals(event.getType()))
        {
            // Clicks arrive here only if click is among the consumed events given to the
            // constructor; Enter reaches onEnterKeyDown through the superclass call above.
            onEnterKeyDown(context, parent, value, event, valueUpdater);
        }
    }

    /**
     * Передает текущее значение в {@link ValueUpdater#update(Object)}, чтобы обновить отрисованное значение.
     */
    @Override
    protected void onEnterKeyDown(final Context context, final Element parent, final T value, final NativeEvent event,
            final ValueUpdater<T> valueUpdater)
    {
        super.onEnterKeyDown(context, parent, value, event, valueUpdater);
        if (valueUpdater != null)
        {
            valueUpdater.update(value);
        }
    }

    @Override
    protected void render(final Context context, final SafeHtml data, final SafeHtmlBuilder sb)
    {
        if (data != null)
        {
            sb.append(DebugIdBuilder.getWithId(data, firstDebugId, secondDebugId));
            // Ids are cleared after use, second before first: with ids a and b set, the first
            // render tags with a and b, the second with a only, the third with neither. A null
            // value renders nothing and keeps both ids.
            resetDebugId();
        }
    }

    private void resetDebugId()
    {
        if (secondDebugId != null)
        {
            secondDebugId = null;
        }
        else
        {
            firstDebugId = null;
        }
    }
}
