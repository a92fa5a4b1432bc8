/*
 * Writes declared attributes to their stored form. System attributes are stored by code alone.
 * User attributes carry their flags, scripts, accessor, localized texts, type, presentations,
 * default value and search setting, which the deserialization mapper reads back. Nested objects
 * are filled by handing fresh store objects to the mapping service.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.serializeLStr;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.SearchSettingImpl;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.AttributeType;
import ru.weldalix.metainfo.server.spi.store.Presentation;
import ru.weldalix.metainfo.server.spi.store.SystemAttribute;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;

/**
 * Набор бинов для сериализации атрибутов
 */
public final class DeclaredAttributeImplSerializationMappers
{
    /**
     * Сериализация системных атрибутов.
     */
    @Component
    public static final class SystemAttributeMapper extends AbstractMapper<DeclaredAttributeImpl, SystemAttribute>
    {
        public SystemAttributeMapper()
        {
            super(DeclaredAttributeImpl.class, SystemAttribute.class);
        }

        @Override
        public void transform(DeclaredAttributeImpl from, SystemAttribute to, @Nullable DtoProperties dtoProperties)
        {
            // Only the code is written; no other part of a system attribute goes into its stored
            // form in this mapper.
            to.setCode(from.getCode());
        }
    }

    /**
     * Сериализация пользовательских атрибутов.
     */
    @Component
    public static final class UserAttributeMapper extends AbstractMapper<DeclaredAttributeImpl, UserAttribute>
    {
        public UserAttributeMapper()
        {
            super(DeclaredAttributeImpl.class, UserAttribute.class);
        }

        @Override
        public void transform(DeclaredAttributeImpl from, UserAttribute to, @Nullable DtoProperties dtoProperties)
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
            to.setAccessor(from.getAccessor());
            to.setSystemEditable(from.isSystemEditable());
            to.setScript(from.getScript());
            to.setScriptInfo(from.getScriptInfo());
            to.setDeterminer(from.getDeterminer());
            to.setFilteredByScript(from.isFilteredByScript());
            to.setScriptForFiltration(from.getScriptForFiltration());
            to.setScriptForFiltrationInfo(from.getScriptForFiltrationInfo());
            to.setComputableOnForm(from.isComputableOnForm());
            to.setComputableOnFromScript(from.getComputableOnFormScript());
            to.setComputableOnFormScriptInfo(from.getComputableOnFormScriptInfo());
            to.setAttrsUsedInCompOnFormScript(from.getAttrsUsedInCompOnFormScript());
            to.setDefaultByScript(from.isDefaultByScript());
            to.setScriptForDefault(from.getScriptForDefault());
            to.setScriptForDefaultInfo(from.getScriptForDefaultInfo());
            to.setTemplate(from.getTemplate());

            // Names are appended to the target's existing list in the element's order, without the
            // sorting the override mapper applies; a null list writes nothing.
            final List<String> attrsUsedInScript = from.getAttrsUsedInScript();
            if (null != attrsUsedInScript)
            {
                to.getAttrsUsedInScript().addAll(attrsUsedInScript);
            }

            serializeLStr(to.getDescription(), from.getDescriptionAsProperties());
            serializeLStr(to.getExample(), from.getExampleAsProperties());
            serializeLStr(to.getTitle(), from.getTitleAsProperties());

            // The type comes from the meta class's attribute with the same code rather than from
            // this element, so the meta class must contain it. Deserialization fills that same
            // type object.
            to.setType(getMappingService().transform(from.getMetaClass().getAttribute(from.getCode()).getType(), new AttributeType()));
            // Both presentations are mapped without a null check, so the element must hold view
            // and edit presentations; the deserializer likewise reads both.
            to.setEditPresentation(getMappingService().transform(from.getEditPresentation(), new Presentation()));
            to.setViewPresentation(getMappingService().transform(from.getViewPresentation(), new Presentation()));

            // This is the same repacking as for overrides: a collection default becomes several
            // AnyType values, any other object becomes one value, and nothing is written when the
            // element has no default.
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

            // The search setting is stamped with the meta class FQN and written back to the
            // element before mapping, so serializing also changes the source. The deserializer
            // stamps the stored copy the same way.
            SearchSettingImpl ss = from.getSearchSetting();
            ss.setDeclaredMetaClass(from.getMetaClass().getFqn());
            from.setSearchSetting(ss);
            getMappingService().transform(from.getSearchSetting(), to.getSearchSetting());
        }
    }
}
