/*
 * Toggle column that shows whether each event action is on. When links are enabled, clicking the
 * cell opens the event action's card through the shared field updater, and then the toggle's own
 * event handling runs.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.core.client.widgets.columns.ToggleColumn;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class EventActionToggleColumn extends ToggleColumn<DtObject>
{
    /** конструктор */
    @Inject
    public EventActionToggleColumn(EventActionFieldUpdater<ImageResource> fieldUpdater, WidgetResources resources, 
            ImageResourceCell2 cell, EventActionsPresenterSettings settings)
    {
        super(resources, cell);
        if (settings.isWithLinks())
        {
            setCellStyleNames(resources.additional().cursorPointer());
            setFieldUpdater(fieldUpdater);
        }
    }
    
    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, DtObject object, NativeEvent event)
    {
        // Only click events call the updater. The value passed is null because the shared updater
        // uses only the row object. The event still goes to the base handler afterwards.
        if ("click".equals(event.getType()))
        {
            if (getFieldUpdater() != null)
            {
                getFieldUpdater().update(context.getIndex(), object, null);
            }
        }
        super.onBrowserEvent(context, elem, object, event);
    }

    @Override
    protected boolean isEnabled(DtObject value)
    {
        // The enabled state comes from the EventAction kept under "original", not from the row
        // itself.
        return ((EventAction)value.getProperty("original")).isOn();
    }
}
