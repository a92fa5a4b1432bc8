/*
 * Table cell that renders SafeHtml and hands the cell's own value to the ValueUpdater when the
 * user clicks or presses Enter. Both events end in onEnterKeyDown: AbstractCell's handler sends
 * Enter keydowns there, and clicks are forwarded explicitly. When a debug id has been set,
 * rendering wraps the value in the textWithId template.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.id.HasHtmlTagId;

/**
 * Ячейка с html-содержимым, по щелчку или Enter передаёт своё значение в ValueUpdater.
 * Заданный debug id оборачивает содержимое.
 */
public class ClickableSafeHtmlTextCell extends AbstractCell<SafeHtml> implements HasHtmlTagId
{
    private static final CommonHtmlTemplates.Templates templates = GWT.create(CommonHtmlTemplates.Templates.class);
    /**
     * Empty means no debug id, and render then appends the value unwrapped.
     */
    private String id = "";

    public ClickableSafeHtmlTextCell()
    {
        // Declaring click and keydown makes the cell widget deliver these events to
        // onBrowserEvent.
        super(BrowserEvents.CLICK, BrowserEvents.KEYDOWN);
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, SafeHtml value, NativeEvent event,
            ValueUpdater<SafeHtml> valueUpdater)
    {
        // The super call handles keydown: for Enter it calls onEnterKeyDown, so only clicks need
        // forwarding below.
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        if (BrowserEvents.CLICK.equals(event.getType()))
        {
            onEnterKeyDown(context, parent, value, event, valueUpdater);
        }
    }

    @Override
    public void ensureDebugId(String id)
    {
        this.id = id;
    }

    @Override
    public void render(Context context, SafeHtml value, SafeHtmlBuilder sb)
    {
        // A null value renders nothing.
        if (null != value)
        {
            sb.append(id.isEmpty() ? value : templates.textWithId(id, value));
        }
    }

    @Override
    protected void onEnterKeyDown(Context context, Element parent, SafeHtml value, NativeEvent event,
            ValueUpdater<SafeHtml> valueUpdater)
    {
        // With no updater attached the event is ignored; otherwise the value is passed on
        // unchanged.
        if (null != valueUpdater)
        {
            valueUpdater.update(value);
        }
    }
}
