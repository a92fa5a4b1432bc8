/*
 * Renders a catalog-item collection as HTML in which each item becomes a color circle with its
 * title. Each piece is built by PresentationUtils.createCatalogItemsCircleWithTitle, and
 * createStringFromObjects joins them into one markup string.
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

/**
 * Используется для представления типа атрибута AttributeType.CatalogItemsColorWithTitle
 * 
 *
 */
@Singleton
public class AttributeCatItemsColorWithTitleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.CatalogItemsColorWithTitle>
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
                    // The second argument is the constant true for every item. The result is
                    // flattened with asString so it can be joined as text.
                    return presentationUtils.createCatalogItemsCircleWithTitle(from, true).asString();
                }
            });
        // Wrapped without escaping so the joined circle-and-title markup renders as elements
        // rather than as visible tags.
        return SafeHtmlUtils.fromSafeConstant(s);
    }
}
