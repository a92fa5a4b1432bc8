/*
 * Feeds the levels table directly from the escalation scheme held in the shared context, with no
 * server call; each range request republishes the scheme's full current level list.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;

/**
 * Провайдер данных для таблицы уровней эскалации
 *
 */
public class EscalationSchemeLevelsDataProvider extends AsyncDataProvider<EscalationSchemeLevel>
{
    private final EscalationSchemeContext context;

    @Inject
    public EscalationSchemeLevelsDataProvider(@Assisted EscalationSchemeContext context)
    {
        this.context = context;
    }

    @Override
    protected void onRangeChanged(HasData<EscalationSchemeLevel> display)
    {
        // The requested range is ignored: the exact total is set, then every level is pushed from
        // row 0.
        display.setRowCount(context.getEscalationScheme().getLevels().size(), true);
        display.setRowData(0, context.getEscalationScheme().getLevels());
    }

}
