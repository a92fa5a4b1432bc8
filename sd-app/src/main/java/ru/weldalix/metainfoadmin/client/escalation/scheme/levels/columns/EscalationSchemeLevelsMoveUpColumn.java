/*
 * Clickable arrow column that moves a level up. It shows an up arrow on every level except the
 * first. When its cell is clicked, it passes the row's level to the command given to the move-up
 * factory.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

public class EscalationSchemeLevelsMoveUpColumn extends Column<EscalationSchemeLevel,ImageResource>
{
    private final WidgetResources resources;
    private final ClosureCommand<EscalationSchemeLevel> command;

    @Inject
    public EscalationSchemeLevelsMoveUpColumn(@Assisted ClosureCommand<EscalationSchemeLevel> command, ImageResourceCell2 cell, WidgetResources resources)
    {
        super(cell);
        this.resources = resources;
        this.command = command;
        setVerticalAlignment(ALIGN_MIDDLE);
        setHorizontalAlignment(ALIGN_CENTER);
        setCellStyleNames(resources.all().pointer());
        // Gives this column's cell the debug id moveUp.
        cell.ensureDebugId("moveUp");
    }

    @Override
    public ImageResource getValue(EscalationSchemeLevel object)
    {
        // Level index 0 is the top level, so it gets no arrow; any other index shows one.
        if(object.getLevel() == 0)
            return null;
        return resources.lUpArrowSort();
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, EscalationSchemeLevel value, NativeEvent event)
    {
        // The parent column handles the event first, and only after that does a click reach the
        // command.
        super.onBrowserEvent(context, elem, value, event);
        // Any click in the cell runs the command, whether or not an arrow is shown, so the command
        // receives level 0 too.
        if(BrowserEvents.CLICK.equals(event.getType()))
            command.execute(value);
    }
}
