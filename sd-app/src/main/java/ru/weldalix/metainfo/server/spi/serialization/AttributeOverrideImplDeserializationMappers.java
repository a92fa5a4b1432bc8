/*
 * Applies a stored attribute override to an AttributeOverrideImpl that already belongs to a
 * metaclass. transform checks a non-empty title and then copies flags, scripts, script infos and
 * localized texts. Next it reads the attribute's type code from the metaclass, uses it to process
 * the edit and view presentations and to decide whether a default value is taken. Finally it maps
 * the search setting through the mapping service. The metaclass must declare an attribute with the
 * override's code, since the type code is looked up from it.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.PresentationImpl;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;

public final class AttributeOverrideImplDeserializationMappers
{
    @Component
    public static final class AttributeOverrideMapper
        extends AbstractMapper<AttributeOverride, AttributeOverrideImpl>
    {
        @Inject
        MetaInfoHelper metainfoHelper;

        public AttributeOverrideMapper()
        {
            super(AttributeOverride.class, AttributeOverrideImpl.class);
        }

        @Override
        public void transform(AttributeOverride from, AttributeOverrideImpl to, @Nullable DtoProperties properties)
        {
            ClassFqn fqn = to.getMetaClass().getFqn();
            String code = from.getCode();
            // An empty title skips validation, so only overrides that set their own title are
            // checked.
            if (!from.getTitle().isEmpty())
            {
                // если проверки не пройдут, то будет исключение
                metainfoHelper.validateAttributeTitle(fqn, code, from.getTitle());
            }

            to.setComputable(from.isComputable());
            to.setDeterminable(from.isDeterminable());
            to.setEditable(from.isEditable());
            to.setEditableInLists(from.isEditableInLists());
            to.setRequired(from.isRequired());
            to.setUnique(from.isUnique());
            to.setGenerationRule(from.getGenerationRule());
            to.setUseGenerationRule(from.isUseGenerationRule());
            to.setTemplate(from.getTemplate());
            to.setScript(from.getScript());
            to.setScriptInfo(from.getScriptInfo());
            to.setDeterminer(from.getDeterminer());
            // Boolean.TRUE.equals turns a missing flag into false: null gives false and TRUE gives
            // true, with no unboxing of null.
            to.setFilteredByScript(Boolean.TRUE.equals(from.isFilteredByScript()));
            to.setScriptForFiltration(from.getScriptForFiltration());
            to.setScriptForFiltrationInfo(from.getScriptForFiltrationInfo());
            to.setHasComputableEditValue(Boolean.TRUE.equals(from.getCompubleOnForm()));
            to.setScriptForEditValue(from.getComputableOnFormScript());
            to.setComputableOnFormScriptInfo(from.getComputableOnFormScriptInfo());
            to.setAttrsUsedInEditValueScript(from.getAttrsUsedInCompOnFormScript());
            to.setDefaultByScript(Boolean.TRUE.equals(from.isDefaultByScript()));
            to.setScriptForDefault(from.getScriptForDefault());
            to.setScriptForDefaultInfo(from.getScriptForDefaultInfo());

            List<String> attrsUsedInScript = from.getAttrsUsedInScript();
            // A null list leaves whatever list the target already had.
            if (null != attrsUsedInScript)
            {
                to.setAttrsUsedInScript(attrsUsedInScript);
            }

            SerializationUtils.deserializeLStr(from.getDescription(), to.getDescriptionAsProperties());
            SerializationUtils.deserializeLStr(from.getExample(), to.getExampleAsProperties());
            SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());
            // The type code is looked up once and shared by both presentation calls and by the
            // default-value check.
            String typeCode = to.getMetaClass().getAttribute(code).getType().getCode();
            if (null != from.getEditPresentation())
            {
                // The edit presentation is created and filled from the stored properties before it
                // is processed.
                PresentationImpl editPresentation = to.addEditPresentation();
                SerializationUtils.deserializeProperties(from.getEditPresentation().getProperty(), editPresentation);
                // This call passes the editPresentation filled above.
                metainfoHelper.processAttributePresentation(fqn, code, editPresentation, typeCode, false,
                    from.getEditPresentation().getCode());
            }

            // process view presentation
            if (null != from.getViewPresentation())
            {
                // The view presentation is added empty; only the stored presentation code is
                // passed on, not its properties.
                metainfoHelper.processAttributePresentation(fqn, code, to.addViewPresentation(), typeCode, true,
                    from.getViewPresentation().getCode());
            }
            // For attribute types listed in NO_DEFAULT_VALUE_ATTRIBUTE_TYPES, any stored default
            // value is ignored.
            if (null != from.getDefaultValue() && !Constants.NO_DEFAULT_VALUE_ATTRIBUTE_TYPES.contains(typeCode))
            {
                AnyType any = from.getDefaultValue();
                // List values are copied into a new ArrayList, so the override does not hold the
                // stored object's list.
                Object value = any.isList() ? Lists.newArrayList(any.getList()) : any.getValue();
                to.setDefaultValue(value);
            }

            SearchSetting ss = from.getSearchSetting();
            // The stored search setting is changed in place: its declared metaclass is set to this
            // metaclass's fqn string before it is mapped.
            ss.setDeclaredMetaClass(to.getMetaClass().getFqn().toString());
            // This delegates to the mapping service supplied by AbstractMapper rather than copying
            // the fields here.
            getMappingService().transform(ss, to.getSearchSetting());
        }
    }
}
