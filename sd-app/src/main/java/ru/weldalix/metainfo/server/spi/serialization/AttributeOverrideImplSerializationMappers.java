/*
 * Turns an in-memory attribute override into its storage form for saving metainfo. The mapper
 * copies flags and scripts field by field and writes localized title, description and example
 * through serializeLStr. Nested presentations and the search setting go to the mapping service, so
 * their own mappers fill them. The default value is repacked into an AnyType, and the search
 * setting is stamped with the owning meta class before it is mapped.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.serializeLStr;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.SearchSettingImpl;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.Presentation;

/**
 * Набор бинов для сериализации переопределений атрибутов
 */
public final class AttributeOverrideImplSerializationMappers
{
    /**
     * Сериализация переопределений атрибута.
     */
    @Component
    public static final class AttributeOverrideMapper
        extends AbstractMapper<AttributeOverrideImpl, AttributeOverride>
    {
        /**
         * Declares the source and target types to the base mapper.
         */
        public AttributeOverrideMapper()
        {
            super(AttributeOverrideImpl.class, AttributeOverride.class);
        }

        @Override
        public void transform(AttributeOverrideImpl from, AttributeOverride to, @Nullable DtoProperties dtoProperties)
        {
            to.setCode(from.getCode());
            to.setComputable(from.isComputable());
            to.setDeterminable(from.isDeterminable());
            to.setEditable(from.isEditable());
            to.setEditableInLists(from.isEditableInLists());
            to.setRequired(from.isRequired());
            to.setUnique(from.isUnique());
            to.setGenerationRule(from.getGenerationRule());
            to.setUseGenerationRule(from.isUseGenerationRule());
            to.setScript(from.getScript());
            to.setScriptInfo(from.getScriptInfo());
            to.setDeterminer(from.getDeterminer());
            to.setFilteredByScript(from.isFilteredByScript());
            to.setScriptForFiltration(from.getScriptForFiltration());
            to.setScriptForFiltrationInfo(from.getScriptForFiltrationInfo());
            to.setComputableOnForm(from.isComputableOnForm());
            to.setComputableOnFormScript(from.getComputableOnFormScript());
            to.setComputableOnFormScriptInfo(from.getComputableOnFormScriptInfo());
            to.setAttrsUsedInCompOnFormScript(from.getAttrsUsedInCompOnFormScript());
            to.setDefaultByScript(from.isDefaultByScript());
            to.setScriptForDefault(from.getScriptForDefault());
            to.setScriptForDefaultInfo(from.getScriptForDefaultInfo());
            to.setTemplate(from.getTemplate());
            // Names are appended to whatever list the target already holds and then sorted, so the
            // stored order does not depend on the order in the element. A null list leaves the
            // target list untouched.
            final List<String> attrsUsedInScript = from.getAttrsUsedInScript();
            if (null != attrsUsedInScript)
            {
                to.getAttrsUsedInScript().addAll(attrsUsedInScript);
                Collections.sort(to.getAttrsUsedInScript());
            }
            serializeLStr(to.getDescription(), from.getDescriptionAsProperties());
            serializeLStr(to.getExample(), from.getExampleAsProperties());
            serializeLStr(to.getTitle(), from.getTitleAsProperties());

            // Each presentation is mapped into a fresh Presentation only when present; a null
            // presentation leaves the target field as it was.
            if (null != from.getEditPresentation())
            {
                to.setEditPresentation(getMappingService().transform(from.getEditPresentation(), new Presentation()));
            }

            if (null != from.getViewPresentation())
            {
                to.setViewPresentation(getMappingService().transform(from.getViewPresentation(), new Presentation()));
            }

            // A collection default is flattened into the AnyType's values and anything else
            // becomes its single value: a list of two codes yields two values, a string yields
            // one. When the flag is false, no default is written at all.
            if (from.getHasDefaultValue())
            {
                Object value = from.getDefaultValue();
                AnyType any = new AnyType();
                if (value instanceof Collection)
                {
                    any.addValues((Collection<?>)value);
                }
                else
                {
                    any.setValue(value);
                }
                to.setDefaultValue(any);
            }
            // The element's search setting must be non-null. It is stamped with the meta class FQN
            // and written back to the element, so the source changes as a side effect. It is then
            // mapped into the search setting the target already holds.
            SearchSettingImpl ss = from.getSearchSetting();
            ss.setDeclaredMetaClass(from.getMetaClass().getFqn());
            from.setSearchSetting(ss);
            getMappingService().transform(ss, to.getSearchSetting());
        }
    }

}
