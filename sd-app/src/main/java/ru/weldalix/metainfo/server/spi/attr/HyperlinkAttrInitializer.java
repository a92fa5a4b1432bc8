/*
 * Gives the type code "hyperlink" to attributes backed by Hyperlink properties, or to any
 * attribute that explicitly states "hyperlink".
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;

/**
 * Класс по инициализации гиперссылок
 *
 */
@Component
public class HyperlinkAttrInitializer extends AttrInitializer
{
    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("hyperlink");
    }

    @Override
    public boolean isApplicable(Class<?> type, String typeCode)
    {
        // Only the exact Hyperlink class matches, with an empty code or "hyperlink". With no Java
        // type, the explicit code is required.
        return type == null ? "hyperlink".equals(typeCode)
                : Hyperlink.class.equals(type) && (StringUtilities.isEmpty(typeCode) || "hyperlink".equals(typeCode));
    }
}
