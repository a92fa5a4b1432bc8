/*
 * Validates each reference-type attribute while the metainfo service bean initializes, looking
 * only at attributes a metaclass declares itself. initialize walks every metaclass of the bean and
 * every attribute in it. It skips inherited attributes, attributes whose type code is not among
 * the entity types, and aggregate types, and passes the rest to validateAttribute. The first
 * failed check throws ClassMetainfoServiceException with a localized message, which stops the
 * whole initialization.
 */
package ru.weldalix.metainfo.server.spi;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 *
 * Валидация атрибуты типа {@link ObjectAttributeType}.
 */
@Component
public class ObjectAttributeInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    /** Логгер */
    private static final Logger LOG = LoggerFactory.getLogger(ObjectAttributeInitializer.class);

    @Inject
    MessageFacade messages;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        for (MetaClass metaClass : service.getMetaClasses())
        {
            for (Attribute attribute : metaClass.getAttributes())
            {
                // An attribute is checked only in the metaclass that declares it, so inherited
                // copies are not checked again in each subclass.
                if (!metaClass.getFqn().equals(attribute.getDeclaredMetaClass()))
                    continue; // skip inherited attributes

                AttributeType type = attribute.getType();

                // Нужны только атрибуты типа "ссылка"
                if (!Constants.ENTITY_TYPES.contains(type.getCode()))
                    continue;

                // Skip aggregate attributes
                if (Constants.AggregateAttributeType.CODES.contains(type.getCode()))
                    continue;

                // At this point the type code is in ENTITY_TYPES and is not an aggregate code,
                // which validateAttribute relies on when it casts the type.
                validateAttribute(service, metaClass, attribute);
            }
        }

    }

    /**
     * Проверяет, что у атрибута задан связанный метакласс, он существует,
     * а для обратных ссылок - что в нём есть атрибут прямой ссылки.
     */
    protected void validateAttribute(MetainfoServiceBean service, MetaClass metaClass, Attribute attribute)
    {
        LOG.debug("Validating attribute " + attribute);
        // The cast to ObjectAttributeType depends on the entity-type filter in initialize.
        ObjectAttributeType type = (ObjectAttributeType) attribute.getType().cast();
        // Without the metaClassFqn property there is no related class to look up, so this check
        // runs before the existence check.
        if (null == type.getProperty("metaClassFqn"))
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfoValidation.objectAttributeTypeError", metaClass.getFqn(),
                    attribute.getCode()));
        }

        // The related metaclass must already be known to the service being initialized.
        if (!service.isMetaclassExists(type.getRelatedMetaClass()))
        {
            throw new ClassMetainfoServiceException(messages.getMessage("metainfoValidation.objectAttributeTypeMetaClassError", metaClass.getFqn(),
                    attribute.getCode(), type.getRelatedMetaClass()));
        }

        // A back-link attribute also needs the related metaclass to have the attribute named by
        // backLinkAttr. The lookup below succeeds because the existence check above has already
        // passed.
        if ("backBOLinks".equals(type.getCode()))
        {
            // BackQuery should be valid
            String backCode = (String) type.getProperty("backLinkAttr"); //$NON-NLS-1$
            MetaClass backMetaClass = service.getMetaClass(type.getRelatedMetaClass());
            if (!backMetaClass.hasAttribute(backCode))
            {
                throw new ClassMetainfoServiceException(messages.getMessage("metainfoValidation.objectAttributeTypeBackLinkError", metaClass.getFqn(),
                        attribute.getCode(), type.getRelatedMetaClass(), backCode));
            }
        }

    }

}
