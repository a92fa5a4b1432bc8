/*
 * A table column that reads a row's escalation schemes from the row map and draws them through the
 * injected renderer. The renderer shows the schemes as escaped text made from their localized
 * titles.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.display;

import com.google.gwt.user.cellview.client.Column;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;
import java.util.Map;

import ru.weldalix.core.client.widgets.columns.SafeHtmlCell;
import ru.weldalix.core.shared.escalation.EscalationScheme;

@Singleton
public class EscalationSchemesColumn extends Column<Map<String, Object>, Collection<EscalationScheme>>
{
    @Inject
    public EscalationSchemesColumn(EscalationSchemesSafeHtmlRenderer renderer)
    {
        super(new SafeHtmlCell<Collection<EscalationScheme>>(renderer));
    }

    @Override
    public Collection<EscalationScheme> getValue(Map<String, Object> object)
    {
        // The row map must hold a collection of schemes under this key, because the cast is
        // unchecked. EscalationVMapItemFormPropertyMapConverterImpl stores this same key as the
        // item's targetAttrs.
        return (Collection<EscalationScheme>)object.get("escalationTargetData");
    }
}
