/*
 * Renders an attribute value as display text through the application formatter service, using the
 * attribute's view presentation.
 */
package ru.weldalix.fts.server.lucene.fields;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.formatter.FormatterServiceBean;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Presentation;

@Component
public class FieldStrategyUtils
{
    @Inject
    FormatterServiceBean formatterService;

    public String format(IHasMetaInfo obj, Attribute attr, Object value)
    {
        // The view presentation is used both as the context's presentation and, through its code,
        // as the presentation code, so the indexed text follows the way the value is displayed.
        Presentation prs = attr.getViewPresentation();
        FormatterContext ctx = new FormatterContext(attr, obj)
                .setPresentation(prs)
                .setPresentationCode(prs.getCode());
        return formatterService.format(ctx, value);
    }
}
