/*
 * Rebuilds a user-declared attribute of a meta class from its stored form. The mapper validates
 * the stored data through MetaInfoHelper, copies flags and scripts, maps the nested type, search
 * setting and presentations, and picks the attribute's accessor. The target must already be
 * attached to a meta class that contains an attribute with the same code, whose type object is
 * filled in place. Passing non-null DtoProperties switches to hardcoded handling.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.deserializeLStr;
import static ru.weldalix.metainfo.server.spi.serialization.SerializationUtils.deserializeProperties;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.PresentationImpl;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.metainfo.server.spi.store.Presentation;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;

/**
 * Набор бинов для десериализации атрибутов класса
 */
public final class DeclaredAttributeImplDeserializationMappers
{
    /**
     * Holds the default accessor for each attribute type code, used only when the stored attribute
     * names no accessor. It is filled once in the static block and only read afterwards.
     */
    private static final Map<String, String> ACCESSORS = Maps.newHashMap();

    static
    {
        ACCESSORS.put("timer", "flexTimerAccessor");
        ACCESSORS.put("backTimer", "flexBackTimerAccessor");
        ACCESSORS.put("backBOLinks", "backBOLinksAccessor");
    }

    /**
     * Десериализация пользовательских атрибутов.
     */
    @Component
    public static final class UserAttributeMapper extends AbstractMapper<UserAttribute, DeclaredAttributeImpl>
    {
        @Inject
        MetaInfoHelper metainfoHelper;
        @Inject
        MessageFacade messages;
        @Inject
        SpringContext springContext;

        @Inject
        PresentationRegistry presentationRegistry;

        public UserAttributeMapper()
        {
            super(UserAttribute.class, DeclaredAttributeImpl.class);
        }

        @Override
        public void transform(UserAttribute from, DeclaredAttributeImpl to, @Nullable DtoProperties dtoProperties)
        {
            final ClassFqn classFqn = to.getMetaClass().getFqn();
            final String code = from.getCode();
            // A missing type is rejected with a localized error before anything is written,
            // because the type code drives accessor choice, presentations and default value
            // handling below.
            if (null == from.getType())
            {
                String message = messages.getMessage("metainfoValidation.attributeTypeEmptyError", classFqn, code);
                throw new ClassMetainfoServiceException(message);
            }
            // Only the presence of DtoProperties matters, not its content; it selects the
            // hardcoded branch below.
            boolean isPart = dtoProperties != null;
            // The title and computable checks run before the first write, so a check that throws
            // leaves the target unchanged.
            metainfoHelper.validateAttributeTitle(classFqn, code, from.getTitle());
            metainfoHelper.validateComputable(classFqn, code, from.isComputable(), from.getScript());
            to.setCode(code);
            to.setHardcoded(false);
            to.setComputable(from.isComputable());
            to.setDeterminable(from.isDeterminable());
            to.setEditable(from.isEditable());
            to.setEditableInLists(from.isEditableInLists());
            to.setSystemEditable(from.isSystemEditable());
            to.setRequired(from.isRequired());
            to.setSystemRequired(false);
            to.setSystemUnique(false);
            to.setUnique(from.isUnique());
            to.setGenerationRule(from.getGenerationRule());
            to.setUseGenerationRule(from.isUseGenerationRule());
            to.setTemplate(from.getTemplate());
            // The stored type is mapped into the type object the meta class already holds for this
            // code, so that attribute must exist, and its type is changed in place.
            getMappingService().transform(from.getType(),
                                          to.getMetaClass().getAttribute(from.getCode()).getType());

            String accessor = from.getAccessor();
            // In hardcoded mode the stored accessor is ignored: responsible gets aggregateAccessor
            // and every other code gets reflectionAccessor. The hardcoded, no-default and
            // systemEditable flags overwrite the values set above. The forced accessor is
            // non-null, so it still goes through validateAccessor.
            if (isPart)
            {
                boolean isAttrResponsible = "responsible".equals(from.getCode());
                accessor = isAttrResponsible ? "aggregateAccessor" : "reflectionAccessor";
                to.setHardcoded(true);
                to.setWithDefaultValue(false);
                to.setSystemEditable(isAttrResponsible);
            }
            // Without an accessor, the type code chooses one: timer gives flexTimerAccessor,
            // backTimer gives flexBackTimerAccessor, backBOLinks gives backBOLinksAccessor, and
            // any other code falls back to flexAccessor. An explicit accessor is validated instead
            // of looked up.
            if (null == accessor)
            {
                final String typeCode = from.getType().getCode();
                accessor = ACCESSORS.get(typeCode);
                if (null == accessor)
                {
                    accessor = "flexAccessor";
                }
            }
            else
            {
                metainfoHelper.validateAccessor(classFqn, from.getCode(), accessor);
            }
            to.setAccessor(accessor);

            setSearchSettings(from, to);

            to.setScript(from.getScript());
            to.setScriptInfo(from.getScriptInfo());
            to.setDeterminer(from.getDeterminer());
            // Boolean.TRUE.equals reads a null stored flag as false.
            to.setFilteredByScript(Boolean.TRUE.equals(from.isFilteredByScript()));
            to.setScriptForFiltration(from.getScriptForFiltration());
            to.setScriptForFiltrationInfo(from.getScriptForFiltrationInfo());

            to.setHasComputableEditValue(Boolean.TRUE.equals(from.getComputableOnForm()));
            to.setScriptForEditValue(from.getComputableOnFormScript());
            to.setComputableOnFormScriptInfo(from.getComputableOnFormScriptInfo());
            to.setAttrsUsedInEditValueScript(from.getAttrsUsedInCompOnFormScript());

            to.setDefaultByScript(Boolean.TRUE.equals(from.isDefaultByScript()));
            to.setScriptForDefault(from.getScriptForDefault());
            to.setScriptForDefaultInfo(from.getScriptForDefaultInfo());

            // A null list leaves the target's current list in place; otherwise the stored list is
            // passed to the setter.
            final List<String> attrsUsedInScript = from.getAttrsUsedInScript();
            if (null != attrsUsedInScript)
            {
                to.setAttrsUsedInScript(attrsUsedInScript);
            }


            deserializeLStr(from.getTitle(), to.getTitleAsProperties());
            deserializeLStr(from.getDescription(), to.getDescriptionAsProperties());
            deserializeLStr(from.getExample(), to.getExampleAsProperties());

            final String typeCode = from.getType().getCode();
            // Each presentation gets the registry default for its type code and its own flag, true
            // for view and false for edit. Both stored presentations must be non-null, because
            // their properties are read directly.
            setPresentation(classFqn, code, typeCode, from.getViewPresentation(), to.getViewPresentation(), presentationRegistry.getShowDef(typeCode), true);
            setPresentation(classFqn, code, typeCode, from.getEditPresentation(), to.getEditPresentation(), presentationRegistry.getEditDef(typeCode), false);

            // Defaults are skipped when absent or when the type code is in
            // NO_DEFAULT_VALUE_ATTRIBUTE_TYPES. A list value is copied into a new ArrayList so the
            // element does not share the stored list; otherwise the single value is used.
            if (from.getDefaultValue() != null && !Constants.NO_DEFAULT_VALUE_ATTRIBUTE_TYPES.contains(typeCode))
            {
                AnyType any = from.getDefaultValue();
                final Object value = any.isList() ? Lists.newArrayList(any.getList()) : any.getValue();
                to.setDefaultValue(value);
            }
        }

        protected void setPresentation(ClassFqn classFqn, String code, String typeCode,
            Presentation from, PresentationImpl to, String def, boolean view)
        {
            // Properties are copied first, so processAttributePresentation sees the restored
            // values together with the stored presentation code.
            deserializeProperties(from.getProperty(), to);
            metainfoHelper.processAttributePresentation(classFqn, code, to, typeCode, view, from.getCode());
        }

        private void setSearchSettings(UserAttribute from, DeclaredAttributeImpl to)
        {
            // The stored search setting must be non-null. It is stamped with the meta class FQN as
            // a string, which changes the source object, and then mapped into the target's
            // existing search setting.
            SearchSetting ss = from.getSearchSetting();
            ss.setDeclaredMetaClass(to.getMetaClass().getFqn().toString());
            getMappingService().transform(ss, to.getSearchSetting());
        }
    }
}
