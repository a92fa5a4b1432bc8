/*
 * Restores an attribute type from its stored form, first checking that the stored type code is
 * allowed for the attribute it belongs to.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.deserializeProperties;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.server.spi.store.AttributeType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Набор бинов для десериализации типов атрибутов
 */
public final class AttributeTypeImplDeserializationMappers
{
    @Component
    public static final class AttributeTypeMapper
        extends AbstractMapper<AttributeType, AttributeTypeImpl>
    {

        @Inject
        MetaInfoHelper metaInfoHelper;

        public AttributeTypeMapper()
        {
            super(AttributeType.class, AttributeTypeImpl.class);

        }

        @Override
        public void transform(AttributeType from, AttributeTypeImpl to, @Nullable DtoProperties dtoProperties)
        {
            // The target must already be attached to its attribute, and that attribute to a meta
            // class, because both supply the FQN and attribute code for the check. Validation runs
            // before any write, so if it throws, the target keeps its previous code and
            // properties.
            AttributeImpl attribute = to.getAttribute();
            ClassFqn fqn = attribute.getMetaClass().getFqn();
            metaInfoHelper.validateAttributeType(fqn, attribute.getCode(), from.getCode());
            to.setCode(from.getCode());
            deserializeProperties(from.getProperty(), to);

        }

    }
}
