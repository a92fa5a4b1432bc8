/*
 * Renders a catalog-item collection as icons with titles, using one
 * PresentationUtils.createCatalogItemIconWithTitle call per item. The pieces are joined by
 * createStringFromObjects and returned as unescaped markup.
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
 * Используется для представления типа атрибута AttributeType.CatalogItemsImgTitle
 *
 */
@Singleton
public class AttributeCatItemsImageWithTitleHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.CatalogItemsImgTitle>
{
    @Inject
    PresentationUtils presentationUtils;
    
    
    @Override
    public SafeHtml create(final PresentationContext context, Collection<DtObject> value)
    {
        // Taken from the context once and made final so the anonymous function can capture it. All
        // items share the same thumbnail setting.
        final boolean useThumbnail = context.isUseThumbnail();
        String s = presentationUtils.createStringFromObjects(value,
            new Function<DtObject, String>()
            {
                @Override
                public String apply(DtObject from)
                {
                    // The second argument is fixed to true, and the third carries the context's
                    // thumbnail flag. Unlike the icon-only factory, empty markup is passed on as
                    // is and is not mapped to null.
                    return presentationUtils.createCatalogItemIconWithTitle(from, true, useThumbnail).asString();
                }
            });
        return SafeHtmlUtils.fromSafeConstant(s);
    }
}
