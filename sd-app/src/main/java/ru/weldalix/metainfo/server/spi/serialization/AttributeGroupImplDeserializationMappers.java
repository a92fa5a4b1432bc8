/*
 * Builds an attribute group declaration from a stored AttributeGroup. transform fixes the code
 * first, generating one when it is blank. It then validates the attribute list, and the title
 * where needed, through MetaInfoHelper, and only after that copies attributes, order and title.
 * Both checks read the target's metaclass, so the target must already be attached to one.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupDeclaration;

public final class AttributeGroupImplDeserializationMappers
{
    @Component
    public static class AttributeGroupMapper
        extends AbstractMapper<AttributeGroup, AttributeGroupDeclarationImpl>
    {
        @Inject
        MetaInfoHelper metaInfoHelper;

        public AttributeGroupMapper()
        {
            super(AttributeGroup.class, AttributeGroupDeclarationImpl.class);
        }

        @Override
        public void transform(AttributeGroup from, AttributeGroupDeclarationImpl to,
            @Nullable DtoProperties properties)
        {
            String code = from.getCode();
            // A code that is empty or only whitespace, such as "  ", is replaced by one from
            // UUIDGenerator, and that generated code is the one validated and set.
            if (StringUtilities.isEmptyTrim(code))
            {
                code = UUIDGenerator.get().nextUUID();
            }
            to.setCode(code);

            // Validation runs before any attributes or title are copied onto the target.
            metaInfoHelper.validateAttributeGroups(to.getMetaClass(), code, from.getAttribute());

            // заголовок проверяется у объявлений и у переопределений, задающих свой заголовок
            if (from instanceof AttributeGroupDeclaration || !from.getTitle().isEmpty())
            {
                metaInfoHelper.validateAttributeGroupTitle(to.getMetaClass().getFqn(), code, from.getTitle());
            }

            // Attributes and their order are kept as two separate lists.
            to.setAttributes(from.getAttribute());
            to.setAttributesOrder(from.getOrder());
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
        }
    }
}
