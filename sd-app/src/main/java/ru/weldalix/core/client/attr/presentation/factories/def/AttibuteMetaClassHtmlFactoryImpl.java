/*
 * Renders a DtObject attribute value as its title, HTML-escaped, and ignores the presentation
 * context.
 */
package ru.weldalix.core.client.attr.presentation.factories.def;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule.Prs;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;

public class AttibuteMetaClassHtmlFactoryImpl<T, P extends Prs> extends AttributeHtmlFactoryImpl<DtObject, P>
{
    @Override
    public SafeHtml create(PresentationContext context, DtObject value)
    {
        // The value must be non-null, as the package default requires; escaping makes any markup
        // in the title show as literal text.
        return SafeHtmlUtils.fromString(value.getTitle());
    }

}
