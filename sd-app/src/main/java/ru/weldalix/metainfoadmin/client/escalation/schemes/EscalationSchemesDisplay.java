package ru.weldalix.metainfoadmin.client.escalation.schemes;

import com.google.gwt.user.cellview.client.CellTable;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Интерфейс для класса {@link EscalationSchemesDisplayImpl}
 *
 */
public interface EscalationSchemesDisplay extends Display
{
    /**
     * @return {@link CellTable<EscalationScheme>}
     */
    CellTable<EscalationScheme> getTable();

    /**
     * @return {@link ButtonToolBarDisplay}
     */
    ButtonToolBarDisplay getToolbar();
}
