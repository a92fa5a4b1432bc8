/*
 * Renders a catalog-item collection as a row of item icons. Each item goes through
 * PresentationUtils.createCatalogItemIcon, createStringFromObjects joins the resulting strings,
 * and the whole is returned as unescaped markup.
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
 * Используется для представления типа атрибута AttributeType.CatalogItemsImg
 * 
 *
 */
@Singleton
public class AttributeCatItemsImageHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.CatalogItemsImg>
{
    @Inject
    PresentationUtils presentationUtils;
    
    @Override
    public SafeHtml create(final PresentationContext context, Collection<DtObject> value)
    {
        // Read once per call and declared final so the anonymous function can capture it. Every
        // item in this call uses the same thumbnail choice from the context.
        final boolean useThumbnail = context.isUseThumbnail();
        String s = presentationUtils.createStringFromObjects(value,
            new Function<DtObject, String>()
            {
                @Override
                public String apply(DtObject from)
                {
                    String res = presentationUtils.createCatalogItemIcon(from, useThumbnail).asString();
                    // An item whose icon markup is empty yields null rather than an empty string,
                    // so it is reported as having no icon instead of as an empty piece.
                    return res.isEmpty() ? null : res;
                }
            });
        return SafeHtmlUtils.fromSafeConstant(s);
    }
}
