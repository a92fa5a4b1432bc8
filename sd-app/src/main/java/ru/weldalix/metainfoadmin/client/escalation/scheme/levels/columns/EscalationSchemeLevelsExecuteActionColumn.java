/*
 * Centered image column that shows the OK icon for levels whose action has been executed, and no
 * icon for the others.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ImageResourceCell2;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

public class EscalationSchemeLevelsExecuteActionColumn extends Column<EscalationSchemeLevel,ImageResource>
{
    @Inject
    WidgetResources resources;
    
    @Inject
    public EscalationSchemeLevelsExecuteActionColumn(ImageResourceCell2 cell)
    {
        super(cell);
        setHorizontalAlignment(ALIGN_CENTER);
        cell.ensureDebugId("executeAction");
    }

    @Override
    public ImageResource getValue(EscalationSchemeLevel object)
    {
        if(object.isActionExecuted())
        {
            // The icon comes from the injected shared widget resources.
            return resources.gIconOk();
        }
        
        // Levels whose action has not been executed give the cell a null image.
        return null;
    }
 
}
