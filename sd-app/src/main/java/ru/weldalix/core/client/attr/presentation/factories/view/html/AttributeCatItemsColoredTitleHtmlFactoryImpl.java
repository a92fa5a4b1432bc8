/*
 * Renders a catalog-item collection as HTML in which each item is drawn by
 * PresentationUtils.createTextWithBackground. The per-item markup strings are joined by
 * createStringFromObjects and returned without escaping.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationUtils;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.shared.dto.DtObject;

@Singleton
public class AttributeCatItemsColoredTitleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.CatalogItemsColoredTitle>
{
    @Inject
    PresentationUtils presentationUtils;
    
    @Override
    public SafeHtml create(final PresentationContext context, Collection<DtObject> value)
    {
        String s = presentationUtils.createStringFromObjects(value,
            new Function<DtObject, String>()
            {
                @Override
                public String apply(DtObject from)
                {
                    // Each item's SafeHtml is flattened to a string here because
                    // createStringFromObjects joins strings, not SafeHtml.
                    return presentationUtils.createTextWithBackground(from).asString();
                }
            });
        // fromSafeConstant keeps the joined markup as HTML; escaping it would print the tags
        // instead.
        return SafeHtmlUtils.fromSafeConstant(s);
    }
}
