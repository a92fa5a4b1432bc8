/*
 * Column showing the objects an escalation scheme is bound to. It uses SafeHtml built by
 * Formatters and drawn in a clickable HTML cell.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes.columns;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.columns.ClickableSafeHtmlTextCell;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.escalation.EscalationScheme;

/**
 * Колонка для отображения привязанных к схеме эскалации объектов
 *
 */
public class TargetObjectsColumn extends Column<EscalationScheme, SafeHtml>
{
    @Inject
    Formatters formatters;

    @Inject
    public TargetObjectsColumn(ClickableSafeHtmlTextCell cell)
    {
        super(cell);
        // Labels the shared cell with the debug id targetObject.
        cell.ensureDebugId("targetObject");
    }

    @Override
    public SafeHtml getValue(EscalationScheme object)
    {
        // Formatters builds the whole markup, so link format and escaping are decided there, not
        // in this column.
        return formatters.linkToEscalationObjects(object);
    }
}
