/*
 * Centered text column that numbers levels from one by adding one to the stored zero-based level
 * index.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.TextCellWithId;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

public class EscalationSchemeLevelsLevelColumn extends Column<EscalationSchemeLevel,String>
{
    @Inject
    public EscalationSchemeLevelsLevelColumn(TextCellWithId cell)
    {
        super(cell);
        setHorizontalAlignment(ALIGN_CENTER);
        cell.ensureDebugId("level");
    }

    @Override
    public String getValue(EscalationSchemeLevel object)
    {
        // For example, stored level 0 shows as "1" and level 2 shows as "3".
        return String.valueOf(object.getLevel() + 1);
    }
}
