/*
 * Renders a collection of escalation schemes as escaped HTML text built from their localized
 * titles, using the shared formatter with an ellipsis. The builder overload appends exactly the
 * output of the single-argument render.
 */
package ru.weldalix.metainfoadmin.client.escalation.vmap.item.display;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.text.shared.SafeHtmlRenderer;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Collection;

import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.escalation.EscalationScheme;

@Singleton
public class EscalationSchemesSafeHtmlRenderer implements SafeHtmlRenderer<Collection<EscalationScheme>>
{
    @Inject
    Formatters formatters;
    @Inject
    I18nUtil i18nUtil;

    @Override
    public SafeHtml render(Collection<EscalationScheme> object)
    {
        // EscalationVMapItemContentCell makes the same formatter call, with 3 and the title
        // extractor, so both places show schemes alike and should change together. fromString
        // escapes the text, so markup inside a title shows literally.
        return SafeHtmlUtils.fromString(formatters.formatLocalizedWithEllipsis(object, 3,
                i18nUtil.<EscalationScheme>getTitleExtractor()));
    }

    @Override
    public void render(Collection<EscalationScheme> object, SafeHtmlBuilder builder)
    {
        builder.append(render(object));
    }
}
