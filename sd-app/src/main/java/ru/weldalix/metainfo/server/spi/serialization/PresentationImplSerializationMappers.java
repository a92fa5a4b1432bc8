/*
 * Stores a PresentationImpl as a Presentation, writing the code into its own field and the
 * remaining properties into the property list.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.PresentationImpl;
import ru.weldalix.metainfo.server.spi.store.Presentation;

public final class PresentationImplSerializationMappers
{

    @Component
    public static final class PresentationMapper extends AbstractMapper<PresentationImpl, Presentation>
    {
        public PresentationMapper()
        {
            super(PresentationImpl.class, Presentation.class);
        }

        @Override
        public void transform(PresentationImpl from, Presentation to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            MapProperties props = new MapProperties(from);
            // Removes "code" from the property set so it is written only once, in the code field,
            // and not again as a property.
            props.removeProperty("code");
            SerializationUtils.serializeProperties(to.getProperty(), props);
        }
    }
}
