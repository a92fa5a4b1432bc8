/*
 * Fills in a hardcoded attribute's description from its annotation. The requirement flags,
 * uniqueness, type code and type properties come from the annotation. Then the first
 * IAttrInitializer bean that accepts the annotated element and type code completes the type.
 * Finally, the view and edit presentations are set from registry defaults unless the annotation
 * names them, and a default value is taken from a DefaultValue annotation evaluated as a SpEL
 * expression.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Sets;

import java.lang.reflect.AnnotatedElement;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.DefaultValue;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.server.spi.attr.IAttrInitializer;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;

/**
 * Фабрика для создания/получения обработчика аннотации атрибута
 */
@Component
public class AttrInitializerFactoryBean implements AttrInitializerFactory
{
    @Inject
    ListableBeanFactory context;

    @Inject
    PresentationRegistry prRegistry;

    @Override
    public void initialize(MetainfoServiceBean metainfoService, DeclaredAttributeImpl attr, Attribute attrAnno, AnnotatedElement element)
    {
        attr.setHardcoded(true);
        // SYSTEM_REQUIRED sets both flags, NONE sets neither, and any other level sets only
        // required.
        attr.setSystemRequired(RequireType.SYSTEM_REQUIRED.equals(attrAnno.required()) ? true : false);
        attr.setRequired(RequireType.NONE.equals(attrAnno.required()) ? false : true);
        attr.setSystemUnique(attrAnno.unique());
        // The type comes from the metaclass's attribute with the same code, so the attribute is
        // expected to be registered there already.
        AttributeTypeImpl type = getType(attr);
        // An empty annotation type keeps the type code that is already present.
        if (!StringUtilities.isEmpty(attrAnno.type()))
        {
            type.setCode(attrAnno.type());
        }
        // Properties are set before the initializer runs, so the initializer can read or override
        // them.
        for (Prop property : attrAnno.props())
        {
            type.setProperty(property.name(), property.value());
        }
        getInitializer(element, attrAnno.type()).init(metainfoService, type, element, attrAnno);

        // Presentations are resolved after the initializer because their defaults depend on the
        // final type code.
        initShowPresentation(attr, attrAnno);
        initEditPresentation(attr, attrAnno);
        initDefaultValue(attr, element);
    }

    protected AttributeTypeImpl getType(DeclaredAttributeImpl attr)
    {
        return attr.getMetaClass().getAttribute(attr.getCode()).getType();
    }

    /**
     * Инициализирует значение по умолчанию
     */
    protected void initDefaultValue(DeclaredAttributeImpl attr, AnnotatedElement element)
    {
        // The license attribute always defaults to a set holding "notLicensed", and any
        // DefaultValue annotation is ignored.
        if ("license".equals(attr.getCode()))
        {
            Set<String> value = Sets.newHashSet("notLicensed");
            attr.setDefaultValue(value);
            return;
        }
        // A null element means no annotation can be read, so no default is set.
        DefaultValue dvAnno = element != null ? element.getAnnotation(DefaultValue.class) : null;
        if (dvAnno == null)
            return;
        // The annotation value is parsed and evaluated as a SpEL expression with no root object;
        // for example, the value 5 yields the Integer 5.
        SpelExpressionParser parser = new SpelExpressionParser();
        attr.setDefaultValue(parser.parseExpression(dvAnno.value()).getValue());
    }

    /**
     * Инициализирует edit presentation
     */
    protected void initEditPresentation(DeclaredAttributeImpl attr, Attribute annot)
    {
        String presentation = prRegistry.getEditDef(getType(attr).getCode());
        // An empty or whitespace-only annotation value keeps the registry default for the type
        // code.
        if (!StringUtilities.isEmptyTrim(annot.editPresentation())) // если в аннотации задано - берем его
            presentation = annot.editPresentation();
        attr.getEditPresentation().setCode(presentation);
    }

    protected void initShowPresentation(DeclaredAttributeImpl attr, Attribute annot)
    {
        // The same rule as for the edit presentation applies: the registry default for the type
        // code is used unless the annotation gives a non-blank value.
        String presentation = prRegistry.getShowDef(getType(attr).getCode());
        if (!StringUtilities.isEmptyTrim(annot.showPresentation())) // если в аннотации задано - берем его
            presentation = annot.showPresentation();
        attr.getViewPresentation().setCode(presentation);
    }

    IAttrInitializer getInitializer(AnnotatedElement element, String attrType)
    {
        // All IAttrInitializer beans are fetched on each call, and the first one in the map's
        // order that accepts the element is used.
        Map<String, IAttrInitializer> initializers = context.getBeansOfType(IAttrInitializer.class);
        for (IAttrInitializer initializer : initializers.values())
        {
            if (initializer.isApplicable(element, attrType))
            {
                return initializer;
            }
        }
        // Having no applicable initializer is an error, and the message names the element.
        throw new ClassMetainfoServiceException("Initializer for " + element + " not found.");
    }

}
