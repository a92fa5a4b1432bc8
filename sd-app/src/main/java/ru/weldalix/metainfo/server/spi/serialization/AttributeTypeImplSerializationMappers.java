/*
 * Writes an attribute type to its stored form: the type code plus the type's properties, the
 * reverse of the matching deserialization mapper.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.serializeProperties;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.server.spi.store.AttributeType;

/**
 * Набор бинов для сериализации типов атрибутов
 */
public final class AttributeTypeImplSerializationMappers
{
    @Component
    public static final class AttributeTypeMapper
        extends AbstractMapper<AttributeTypeImpl, AttributeType>
    {
        public AttributeTypeMapper()
        {
            super(AttributeTypeImpl.class, AttributeType.class);
        }

        @Override
        public void transform(AttributeTypeImpl from, AttributeType to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            // The code and the properties together are what the deserialization mapper reads back,
            // and there the code is validated against the owning attribute before use.
            serializeProperties(to.getProperty(), from);
        }
    }
}
