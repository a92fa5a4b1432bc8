/*
 * Writes AttributeGroupDeclarationImpl back to its stored form. All copying lives in the generic
 * AttributeGroupMapper. The two registered subclasses only fix the target class to
 * AttributeGroupDeclaration or AttributeGroupOverride, so declarations and overrides go through
 * the same code, attribute, order and title steps.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupDeclaration;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupOverride;

public final class AttributeGroupImplSerializationMappers
{
    @Component
    public static final class AttributeGroupMapperDeclarationMapper
        extends AttributeGroupMapper<AttributeGroupDeclaration>
    {
        public AttributeGroupMapperDeclarationMapper()
        {
            super(AttributeGroupDeclaration.class);
        }
    }

    @Component
    public static final class AttributeGroupMapperOverrideMapper
        extends AttributeGroupMapper<AttributeGroupOverride>
    {
        public AttributeGroupMapperOverrideMapper()
        {
            super(AttributeGroupOverride.class);
        }
    }

    /**
     * This class is not a component itself; it is registered only through the two subclasses
     * above, each supplying its own target class.
     */
    static class AttributeGroupMapper<T extends AttributeGroup>
        extends AbstractMapper<AttributeGroupDeclarationImpl, T>
    {
        public AttributeGroupMapper(Class<T> cls)
        {
            super(AttributeGroupDeclarationImpl.class, cls);
        }

        @Override
        public void transform(AttributeGroupDeclarationImpl from, AttributeGroup to,
            @Nullable DtoProperties properties)
        {
            to.setCode(from.getCode());

            // addAll appends, so a target that already holds attribute or order entries ends up
            // with both the old and the new ones.
            to.getAttribute().addAll(from.getAttributeCodes());
            to.getOrder().addAll(from.getAttributesOrder());
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
        }
    }
}
