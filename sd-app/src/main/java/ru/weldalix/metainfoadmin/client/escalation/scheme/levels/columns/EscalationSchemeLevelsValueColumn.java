/*
 * Text column that shows a level's condition value. The condition formats that value itself, using
 * the injected Formatters.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import com.google.gwt.user.cellview.client.Column;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.TextCellWithId;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

public class EscalationSchemeLevelsValueColumn extends Column<EscalationSchemeLevel,String>
{
    @Inject
    Formatters formatters;

    @Inject
    public EscalationSchemeLevelsValueColumn(TextCellWithId cell)
    {
        super(cell);
        cell.ensureDebugId("value");
    }

    @Override
    public String getValue(EscalationSchemeLevel object)
    {
        // The condition formats its own value, so this column adds nothing to the text.
        return object.getCondition().getFormattedValue(formatters);
    }
}
