/*
 * Image column that marks enabled schemes: a scheme whose state is exactly on gets the OK icon.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.columns;

import com.google.gwt.cell.client.ImageResourceCell;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.escalation.EscalationScheme;

public class StateColumn extends Column<EscalationScheme, ImageResource>
{
    @Inject
    WidgetResources resources;

    @Inject
    public StateColumn(ImageResourceCell cell)
    {
        super(cell);
    }

    @Override
    public ImageResource getValue(EscalationScheme object)
    {
        String state = object.getState();
        if("on".equals(state))
        {
            return resources.gIconOk();
        }
        // Any state other than on, including null or off, gives null, and ImageResourceCell draws
        // nothing for null.
        return null;
    }
}
