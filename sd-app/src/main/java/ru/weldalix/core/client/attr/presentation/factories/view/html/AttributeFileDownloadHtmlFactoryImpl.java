/*
 * Renders a file collection as download links. Each file's title and UUID go into the
 * anchorFromFileStorage template, and StringUtilities.join concatenates the anchors with its
 * default separator.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Используется для представления типа атрибута AttributeType.FileDownload
 * 
 *
 */
@Singleton
public class AttributeFileDownloadHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.FileDownload>
{
    
    @Inject
    CommonHtmlTemplates tmpls;
    
    @Override
    public SafeHtml create(PresentationContext context, Collection<DtObject> value)
    {
        // A null collection yields empty HTML instead of reaching join; an empty collection still
        // goes through join.
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        
        String r = StringUtilities.join(value, new Function<DtObject, String>()
        {
            @Override
            public String apply(DtObject from)
            {
                // The template output is already SafeHtml; it is flattened to a string only so
                // join can concatenate it.
                return tmpls.anchorFromFileStorage(from.getTitle(), from.getUUID()).asString();
            }
        });
        
        // Unescaped wrapping keeps the anchors as working links.
        return SafeHtmlUtils.fromSafeConstant(r);
    }
    
}
