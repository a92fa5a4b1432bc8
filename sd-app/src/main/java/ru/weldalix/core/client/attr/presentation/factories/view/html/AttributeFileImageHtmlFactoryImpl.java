/*
 * Renders a file collection as a block of images. Non-image files are filtered out with
 * ImageFilesDtoUtils.IS_IMAGE_PREDICATE, and each remaining file becomes an img tag from the
 * imgFromFileStorage template. The tags are joined with no separator inside one div.
 */
package ru.weldalix.core.client.attr.presentation.factories.view.html;

import com.google.common.base.Function;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.AttributeHtmlFactoryImpl;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.widgets.properties.ImageFilesDtoUtils;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Используется для представления типа атрибута AttributeType.FileImage
 * 
 *
 */
@Singleton
public class AttributeFileImageHtmlFactoryImpl
        extends AttributeHtmlFactoryImpl<Collection<DtObject>, AttributePrsGinModule.FileImage>
{
    
    @Inject
    CommonHtmlTemplates templates;
    
    @Override
    public SafeHtml create(PresentationContext context, Collection<DtObject> value)
    {
        // Null returns empty HTML, but an empty collection, or one with no images, still yields an
        // empty div.
        if (null == value)
        {
            return SafeHtmlUtils.EMPTY_SAFE_HTML;
        }
        
        // Example: for three files of which two are images, the result is a div holding the two
        // img tags back to back. The empty separator places nothing between them.
        String r = StringUtilities.join(
            FunctionalIterables.make(value)
                .filter(ImageFilesDtoUtils.IS_IMAGE_PREDICATE)
                .toCollection(),
            "",
            new Function<DtObject, String>()
            {
                @Override
                public String apply(DtObject from)
                {
                    return templates.imgFromFileStorage(from.getTitle(), from.getUUID()).asString();
                }
            });
            
        return SafeHtmlUtils.fromSafeConstant("<div>" + r + "</div>");
    }
    
}
