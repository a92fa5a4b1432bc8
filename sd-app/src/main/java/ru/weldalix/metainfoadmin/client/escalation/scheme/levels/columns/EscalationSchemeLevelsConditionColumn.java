/*
 * Text column that shows the localized caption of a level's condition. It finds the caption by
 * looking up the condition code in the named map that the columns module provides.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns;

import static ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns.EscalationSchemeLevelsColumnsGinModule.ESCALATION_SCHEME_LEVELS_CONDITIONS;

import com.google.gwt.user.cellview.client.Column;
import com.google.inject.name.Named;

import java.util.LinkedHashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.columns.TextCellWithId;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;

public class EscalationSchemeLevelsConditionColumn extends Column<EscalationSchemeLevel,String>
{
    /**
     * Gin injects this field after the constructor returns, so the map is only available once
     * injection is complete.
     */
    @Inject
    @Named(ESCALATION_SCHEME_LEVELS_CONDITIONS)
    LinkedHashMap<String, String> conditionTexts;
    
    @Inject
    public EscalationSchemeLevelsConditionColumn(TextCellWithId cell)
    {
        super(cell);
        cell.ensureDebugId("condition");
    }

    @Override
    public String getValue(EscalationSchemeLevel object)
    {
        // A condition code missing from the map yields null as the cell value.
        return conditionTexts.get(object.getCondition().getCondition());
    }
}
