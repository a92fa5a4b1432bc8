/*
 * Header cell for the column setup column of an advanced list. It renders an edit button titled
 * with the field setting message, and on click it hands its current value back to the header's
 * value updater. The value itself is never shown; it only passes through to the updater.
 */
package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.objectlist.client.extended.columns.ExtendedListCellTemplates;

/**
 * Ячейка заголовка колонки добавления колонок: кнопка, по нажатию на которую вызывается обновление
 * значения заголовка.
 */
public class AdvListAddColumnHeaderCell extends AbstractCell<String>
{
    @Inject
    private ExtendedListCellTemplates templates;
    @Inject
    private CommonMessages messages;

    public AdvListAddColumnHeaderCell()
    {
        super("click");
    }

    @Override
    public void onBrowserEvent(Context context, Element parent, String value, NativeEvent event,
            ValueUpdater<String> valueUpdater)
    {
        super.onBrowserEvent(context, parent, value, event, valueUpdater);
        // With no updater, nothing listens for the click, so the click is ignored instead of
        // failing.
        if ("click".equals(event.getType()) && valueUpdater != null)
        {
            valueUpdater.update(value);
        }
    }

    @Override
    public void render(Context context, String value, SafeHtmlBuilder sb)
    {
        // The markup ignores value, so every such header renders the same button.
        sb.append(templates.buttonEdit(messages.advlistFieldSetting()));
    }
}
