/*
 * Rebuilds a marker group element from its stored form. The Spring-managed mapper copies the code
 * and the order, then writes the stored localized title into the element's title properties
 * through SerializationUtils.deserializeLStr; no other part of the stored group is read.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.sec.MarkerGroupImpl;
import ru.weldalix.metainfo.server.spi.store.sec.MarkerGroup;

/**
 * Маперы для десериализации {@link MarkerGroupImpl} из {@link MarkerGroup}
 */
public final class MarkerGroupImplDeserializationMappers
{
    @Component
    public static class MarkerGroupMapper extends AbstractMapper<MarkerGroup, MarkerGroupImpl>
    {
        public MarkerGroupMapper()
        {
            super(MarkerGroup.class, MarkerGroupImpl.class);
        }

        @Override
        public void transform(MarkerGroup from, MarkerGroupImpl to, @Nullable DtoProperties properties)
        {
            to.setCode(from.getCode());
            to.setOrder(from.getOrder());
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
        }
    }
}
