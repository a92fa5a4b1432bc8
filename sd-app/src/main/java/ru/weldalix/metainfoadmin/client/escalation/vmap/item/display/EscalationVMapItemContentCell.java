/*
 * A content cell for escalation value map items. For the targetAttrs attribute it formats the
 * value as a shortened list of localized scheme titles, escaped as plain text. Every other
 * attribute goes to the generic value map cell.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.display;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.display.VMapItemContentCell;
import ru.weldalix.metainfoadmin.client.escalation.vmap.item.EscalationValueMapItemContext;

public class EscalationVMapItemContentCell extends VMapItemContentCell<EscalationValueMapItemContext>
{
    @Inject
    I18nUtil i18nUtil;

    @Override
    protected SafeHtml generateHtml(Object value, Attribute attr)
    {
        // The branch is chosen by attribute code alone, so any value arriving for targetAttrs must
        // be a collection of schemes for the cast below. formatters comes from the parent cell.
        if ("targetAttrs".equals(attr.getCode()))
        {
            Collection<EscalationScheme> schemes = (Collection<EscalationScheme>)value;
            return SafeHtmlUtils.fromString(formatters.formatLocalizedWithEllipsis(schemes, 3,
                    i18nUtil.<EscalationScheme>getTitleExtractor()));
        }
        // Attributes other than targetAttrs keep the generic rendering unchanged.
        return super.generateHtml(value, attr);
    }
}
