/*
 * Restores a stored Presentation into a PresentationImpl. The property entries are deserialized
 * into the element itself, and then the code is set. The serializer removes "code" from the
 * property list, so the code arrives only through its own field.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.PresentationImpl;
import ru.weldalix.metainfo.server.spi.store.Presentation;

public final class PresentationImplDeserializationMappers
{

    @Component
    public static final class PresentationMapper extends AbstractMapper<Presentation, PresentationImpl>
    {
        public PresentationMapper()
        {
            super(Presentation.class, PresentationImpl.class);
        }

        @Override
        public void transform(Presentation from, PresentationImpl to, @Nullable DtoProperties dtoProperties)
        {
            SerializationUtils.deserializeProperties(from.getProperty(), to);
            to.setCode(from.getCode());
        }
    }
}
