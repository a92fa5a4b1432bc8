/*
 * Table column showing each escalation scheme's description as plain text in the schemes list; the
 * value comes straight from the scheme and is drawn by the injected text cell.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.columns;

import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.columns.TextCellWithId;
import ru.weldalix.core.shared.escalation.EscalationScheme;

public class DescriptionColumn extends Column<EscalationScheme, String>
{
    @Inject
    public DescriptionColumn(TextCellWithId cell)
    {
        super(cell);
        // Gives the shared cell the debug id description.
        cell.ensureDebugId("description");
    }
    
    @Override
    public String getValue(EscalationScheme object)
    {
        return object.getDescription();
    }
}
