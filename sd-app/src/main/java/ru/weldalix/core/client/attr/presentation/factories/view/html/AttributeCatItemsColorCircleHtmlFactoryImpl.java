/*
 * Renders a catalog-item collection as HTML by turning each item into a color circle and joining
 * the pieces with PresentationUtils.createStringFromObjects. The joined string is returned as
 * markup, not as escaped text.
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
 * Используется для представления типа атрибута AttributeType.CatalogItemsColorCircle
 * 
 *
 */
@Singleton
public class AttributeCatItemsColorCircleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.CatalogItemsColorCircle>
{
    @Inject
    PresentationUtils presentationUtils;
    
    @Override
    public SafeHtml create(final PresentationContext context, Collection<DtObject> value)
    {
        // The anonymous function runs once per item. Its output is the circle's markup, flattened
        // with asString, so the joined result is a plain string of HTML.
        String s = presentationUtils.createStringFromObjects(value,
            new Function<DtObject, String>()
            {
                @Override
                public String apply(DtObject from)
                {
                    return presentationUtils.createColorCircle(from).asString();
                }
            });
        // fromSafeConstant wraps the string without escaping, which keeps the circles as elements;
        // fromString would show their tags as text.
        return SafeHtmlUtils.fromSafeConstant(s);
    }
    
}
