/*
 * Base for the text columns of the event-action list. Subclasses supply getValue and may use the
 * injected messages and constants. The injected initColumn turns the column into a link only when
 * the presenter settings ask for links.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;

public abstract class EventActionTextColumn extends ClickableTextColumn<DtObject>
{
    /** Сообщения*/
    @Inject
    protected EventActionMessages messages;
    /** Константы */
    @Inject
    protected EventActionConstants eventActionConstants;

    protected EventActionTextColumn()
    {
    }

    /** Инициализация цвета и поведения */
    @Inject
    protected void initColumn(EventActionFieldUpdater<String> fieldUpdater, WidgetResources resources, 
            EventActionsPresenterSettings settings)
    {
        // Without links the column gets neither the updater nor the pointer styles, so clicks do
        // not open the card.
        if (settings.isWithLinks())
        {
            setFieldUpdater(fieldUpdater);
            setCellStyleNames(new StringBuilder(resources.additional().pageZaprosSimpleTableCell())
            .append(' ').append(resources.additional().cursorPointer()).toString());
        }
    }
}
