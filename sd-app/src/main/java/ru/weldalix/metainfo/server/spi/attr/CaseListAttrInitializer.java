/*
 * Initializes "caseList" attributes that hold collections of ClassFqn. An explicit "caseList" code
 * also matches when there is no element. init sets the code and then requires a "metaClassId"
 * property on the type.
 */
package ru.weldalix.metainfo.server.spi.attr;

import java.lang.reflect.AnnotatedElement;
import java.util.Collection;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;

/**
 * Класс по инициализации списков связанных объектов.
 *
 */
@Component
public class CaseListAttrInitializer extends AttrInitializer
{
    @Inject
    MetainfoUtils metainfoutils;

    @Override
    public void init(MetainfoServiceBean metainfoService, AttributeTypeImpl type, AnnotatedElement element, Attribute attrAnnot)
    {
        type.setCode("caseList");

    	// This check runs after setCode, so a type that fails it already carries "caseList" when
    	// the FxException propagates.
    	if(!type.hasProperty("metaClassId")) {
    		throw new FxException("Should provide linked type declaration");
    	}
    }

    @Override
    public boolean isApplicable(AnnotatedElement element, String typeCode)
    {
        // The first generic type must be exactly ClassFqn, since equals is used and not
        // isAssignableFrom. An empty code is accepted only when the element has that shape.
        return element == null ? "caseList".equals(typeCode)
                : Collection.class.isAssignableFrom(annoHelper.getElementType(element))
                && ClassFqn.class.equals(annoHelper.getFirstGenericType(element))
                && (StringUtilities.isEmpty(typeCode) || "caseList".equals(typeCode));
    }
}
