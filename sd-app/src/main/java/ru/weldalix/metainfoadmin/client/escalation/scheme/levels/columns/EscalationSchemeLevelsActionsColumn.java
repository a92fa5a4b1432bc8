/*
 * Table column that shows the event actions of each escalation scheme level. It hands the level's
 * action list to a SafeHtmlCell, which draws it through the injected actions renderer.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.user.cellview.client.Column;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.SafeHtmlCell;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfo.shared.eventaction.EventAction;

public class EscalationSchemeLevelsActionsColumn extends Column<EscalationSchemeLevel,List<EventAction>>
{
    @Inject
    public EscalationSchemeLevelsActionsColumn(EscalationSchemeLevelsActionsSafeHtmlRenderer renderer)
    {
        super(new SafeHtmlCell<List<EventAction>>(renderer));
    }
    
    @Override
    public List<EventAction> getValue(EscalationSchemeLevel object)
    {
        // Returns the level's list as it is; joining the actions and building the links happen in
        // the renderer.
        return object.getActions();
    }
}
