/*
 * Models one attribute as it appears in one metaclass. Its effective settings live in a cache node
 * and are rebuilt by recalc, which resolves each setting from four sources in turn: the
 * metaclass's attribute override, its system override, its own declaration, and finally the parent
 * metaclass's attribute, which has already been resolved. The getters only read back what recalc
 * stored, so initCacheNode must come first, then recalc, then the reads. A few derived values are
 * computed lazily on first read and cached in the same node: the prepared template, the template
 * dependencies and the permitted types. The permitted-types table is stored only on the attribute
 * of the metaclass returned by getDeclaredConcretMetaClass; other instances forward to that one
 * through the metainfo service.
 */
package ru.weldalix.metainfo.server.spi.elements;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.permittedtyperelation.PermittedTypeRelationUtils;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.server.templates.CompositeAttrHelper;
import ru.weldalix.core.shared.HasLocalizedTitleAsPropterties;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.HasAttributeStringTemplate;
import ru.weldalix.metainfo.shared.elements.HasPermissionChecker;
import ru.weldalix.metainfo.shared.elements.HasSearchSetting;
import ru.weldalix.metainfo.shared.elements.HasSystemEditable;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Presentation;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfo.shared.elements.adapters.AttributeEqualsAdapter;

/**
 * Реализация атрибута из МДВО
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
public class AttributeImpl
        implements Attribute, HasCacheNodeAdapter<CacheNodeAdapter>, HasLocalizedTitleAsPropterties
{
    /**
     * Extractors like this one are passed to getOverridedValue, which applies them in turn to
     * overrides, declarations and parent attributes. These static ones call checkNotNull, so a
     * null source raises NullPointerException instead of yielding null.
     */
    private static final Function<HasPermissionChecker, String> PERMISSION_CHECKER_EXTRACTOR = new Function<HasPermissionChecker, String>()
    {
        @Override
        public String apply(HasPermissionChecker input)
        {
            Preconditions.checkNotNull(input);
            return input.getPermissionChecker();
        }
    };

    /**
     * Reads the system-editable flag. recalc treats a null result as editable, because it stores
     * "not FALSE".
     */
    private static final Function<HasSystemEditable, Boolean> SYSTEMEDITABLE_EXTRACTOR = new Function<HasSystemEditable, Boolean>()
    {
        @Override
        public Boolean apply(HasSystemEditable input)
        {
            Preconditions.checkNotNull(input);
            return input.isSystemEditable();
        }
    };

    /**
     * Reads the template string. recalc applies it with an always-true predicate, so an override
     * whose template is null still wins over the declaration.
     */
    private static final Function<HasAttributeStringTemplate, String> TEMPLATE_EXTRACTOR = new Function<HasAttributeStringTemplate, String>()
    {

        @Override
        public String apply(HasAttributeStringTemplate input)
        {
            Preconditions.checkNotNull(input);
            return input.getTemplate();
        }
    };

    /**
     * Reads isWithDefaultValue through the HasSystemEditable view of the source. recalc collapses
     * a null result to false.
     */
    private static final Function<HasSystemEditable, Boolean> ISWITHDEFAULTVALUE_EXTRACTOR = new Function<HasSystemEditable, Boolean>()
    {
        @Override
        public Boolean apply(HasSystemEditable input)
        {
            Preconditions.checkNotNull(input);
            return input.isWithDefaultValue();
        }
    };

    /**
     * The plain title extractor is applied to declarations and overrides. The _L twin below is
     * applied to the parent metaclass's AttributeImpl, whose title is already merged.
     */
    private static final Function<AbstractAttributeInfo, IProperties> TITLE_EXTRACTOR = new Function<AbstractAttributeInfo, IProperties>()
    {
        @Override
        public IProperties apply(AbstractAttributeInfo input)
        {
            Preconditions.checkNotNull(input);
            return input.getTitleAsProperties();
        }
    };

    /**
     * Used only for the parent layer in getOverridedLocalizedValue. It reads the parent's stored
     * TITLE_KEY properties, so the parent must already have been recalculated.
     */
    private static final Function<AttributeImpl, IProperties> TITLE_L_EXTRACTOR = new Function<AttributeImpl, IProperties>()
    {
        @Override
        public IProperties apply(AttributeImpl input)
        {
            Preconditions.checkNotNull(input);
            return input.getTitleAsProperties();
        }
    };

    /**
     * Description counterpart of TITLE_EXTRACTOR. It is applied to declaration, system-override
     * and override layers.
     */
    private static final Function<AbstractAttributeInfo, IProperties> DESCRIPTION_EXTRACTOR = new Function<AbstractAttributeInfo, IProperties>()
    {
        @Override
        public IProperties apply(AbstractAttributeInfo input)
        {
            Preconditions.checkNotNull(input);
            return input.getDescriptionAsProperties();
        }
    };

    /**
     * Description counterpart of TITLE_L_EXTRACTOR. It is applied to the parent attribute.
     */
    private static final Function<AttributeImpl, IProperties> DESCRIPTION_L_EXTRACTOR = new Function<AttributeImpl, IProperties>()
    {
        @Override
        public IProperties apply(AttributeImpl input)
        {
            Preconditions.checkNotNull(input);
            return input.getDescriptionAsProperties();
        }
    };

    /**
     * Example-value counterpart for declaration and override layers.
     */
    private static final Function<AbstractAttributeInfo, IProperties> EXAMPLE_EXTRACTOR = new Function<AbstractAttributeInfo, IProperties>()
    {
        @Override
        public IProperties apply(AbstractAttributeInfo input)
        {
            Preconditions.checkNotNull(input);
            return input.getExampleAsProperties();
        }
    };

    /**
     * Example-value counterpart for the already-resolved parent attribute.
     */
    private static final Function<AttributeImpl, IProperties> EXAMPLE_L_EXTRACTOR = new Function<AttributeImpl, IProperties>()
    {
        @Override
        public IProperties apply(AttributeImpl input)
        {
            Preconditions.checkNotNull(input);
            return input.getExampleAsProperties();
        }
    };
    private static final Logger LOG = LoggerFactory.getLogger(AttributeImpl.class);

    /**
     * Keys under which recalc and the lazy getters store values in node. Every reader must use the
     * same constant as the writer, because node is a plain property store keyed by these strings.
     */
    private static final String ACCESSOR_KEY = "accessor";
    private static final String ATTRS_FOR_SCRIPT = "attrsForScript";
    private static final String DECLARED_METACLASS = "declaredMetaClass";
    private static final String DEFAULT_VALUE = "defaultValue";
    private final static String DETERMINER = "DETERMINER";
    private final static String DETERMINABLE = "DETERMINable";
    private static final String EDIT_PRESENTATION = "editPresentation";
    private static final String EXAMPLE = "example";
    private static final String FILTERS = "filters";
    private final static String GENERATION_RULE = "generationRule";
    private final static String USE_GENERATION_RULE = "useGenerationRule";
    private static final String HAS_DEFAULT_VALUE = "HAS_DEFAULT_VALUE";
    private final static String PERMISSION_CHECKER = "PERMISSION_CHECKER";
    private static final String SCRIPT_KEY = "script";
    private static final String SCRIPT_FOR_DEFAULT_KEY = "scriptForDefault";
    private static final String SCRIPT_FOR_FILTERATION_KEY = "scriptForFilteration";
    private final static String VIEW_PRESENTATION = "viewPresentation";
    private static final String COMPUTABLE_KEY = "computable";
    private static final String DEFAULT_BY_SCRIPT_KEY = "defaultByScript";
    private static final String EDITABLE_KEY = "editable";
    private static final String EDITABLE_IN_LISTS_KEY = "editableInLists";
    private static final String FILTERED_BY_SCRIPT_KEY = "filteredByScript";
    private static final String HARDCODED = "hardcoded";
    private static final String OVERRIDED = "overrided";
    private static final String REQUIRED = "required";
    private static final String SYSTEM_EDITABLE = "systemEditable";
    private static final String SYSTEM_REQUIRED = "systemRequired";
    private static final String SYSTEM_UNIQUE = "systemUnique";
    private static final String UNIQUE = "unique";
    private static final String WITH_DEFAUL = "withDefault";
    private static final String TITLE_KEY = "title";
    private static final String DESCRIPTION_KEY = "description";
    private static final String PERMITTED_TYPES_TABLE = "permittedTypesTable";
    private static final String PERMITTED_TYPES_CACHE = "permittedTypesCache";
    private static final String TEMPLATE = "template";
    private static final String TEMPLATE_DEPENDENCIES = "templateDependencies";
    private static final String PREPARED_TEMPLATE = "preparedTemplate";
    private static final String HAS_COMPUTABLE_EDIT_VALUE_KEY = "hasComputableEditValue";
    private static final String SCRIPT_FOR_EDIT_VALUE_KEY = "scriptForEditValue";
    private static final String ATTRS_USED_IN_EDIT_VALUE_SCRIPT = "attrsUsedInEditValueScript";
    /**
     * Static and shared by every instance. It is filled from the Spring context by the first
     * constructor call and is used by recalcPermittedTypes.
     */
    private static PermittedTypeRelationUtils permittedTypeRelationUtils;
    private static final String SEARCH_SETTING = "searchSetting";
    private static final String SCRIPT_INFO_KEY = "scriptInfo";
    private static final String SCRIPT_FOR_DEFAULT_INFO_KEY = "scriptForDefaultInfo";
    private static final String SCRIPT_FOR_FILTRATION_INFO_KEY = "scriptForFiltrationInfo";
    private static final String COMPUTABLE_ON_FORM_SCRIPT_INFO_KEY = "computableOnFormScriptInfo";

    /**
     * Метакласс, в котором атрибут явно объявлен
     */
    private MetaClassImpl declaredMetaClass;

    /**
     * Объявление атрибута в расширяемом типе или в каком-то его родительском
     */
    private DeclaredAttributeImpl declaration;

    /**
     * Код атрибута
     */
    String code;

    /**
     * Метакласс, которому принадлежит атрибут
     */
    MetaClassImpl metaclass;

    /**
     * Узел в кеше
     */
    CacheNodeAdapter node;

    /**
     * Сервис получения метаинформации
     */
    MetainfoServiceBean metainfoService;

    /**
     * @param metainfoService
     *            сервис получения метаинформации
     * @param metaclass
     *            Метакласс, которому принадлежит атрибут
     * @param code
     *            Код атрибута
     */
    public AttributeImpl(MetainfoServiceBean metainfoService, MetaClassImpl metaclass, String code)
    {
        // The bean is looked up once, on the first construction, and reused by later instances.
        if (null == permittedTypeRelationUtils)
        {
            permittedTypeRelationUtils = SpringContext.getInstance().getBean(PermittedTypeRelationUtils.class);
        }
        // node is not set here. Every node-backed getter fails until initCacheNode has been
        // called.
        this.metainfoService = metainfoService;
        this.metaclass = metaclass;
        this.code = code;
    }

    /**
     * Добавляет локализованное название
     * 
     * @param lang
     *            локаль
     * @param title
     *            локализованное название
     */
    public void addTitle(String lang, String title)
    {
        // Writes into the same TITLE_KEY entry that getTitle reads. recalc later stores a freshly
        // merged value under that key.
        ElementHelper.addLocalizedValue(getCacheNode(), TITLE_KEY, lang, title);
    }

    @Override
    public boolean equals(@Nullable Object obj)
    {
        // Equality and hashCode both go through AttributeEqualsAdapter, which keeps the two
        // consistent for use in hash collections.
        return AttributeEqualsAdapter.equals(this, obj);
    }

    /**
     * @return AID на чтение значения атрибута
     */
    @Override
    public String getAccessor()
    {
        // The accessor is taken straight from the declaration in recalc. Overrides never change
        // it.
        return (String)node.getProperty(ACCESSOR_KEY);
    }

    @Override
    public List<String> getAttrsUsedInCompOnFormScript()
    {
        // Stored by recalc from the resolved edit-value script settings. It is null when no source
        // supplies a list.
        return (List<String>)node.getProperty(ATTRS_USED_IN_EDIT_VALUE_SCRIPT);
    }

    /**
     * Список кодов атрибутов, которые нужно загружать для расчета
     * 
     * @return список кодов атрибутов взятых для расчета значения из метки скрипта
     */
    @Override
    public List<String> getAttrsUsedInScript()
    {
        // Resolved with the not-null rule, so the first source with a non-null list wins.
        return (List<String>)node.getProperty(ATTRS_FOR_SCRIPT);
    }

    @Override
    public CacheNodeAdapter getCacheNode()
    {
        // Returns null until initCacheNode has been called.
        return node;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    /**
     * @return скрипт расчета значения атрибута в форме редактирования
     */
    @Override
    public String getComputableOnFormScript()
    {
        return (String)node.getProperty(SCRIPT_FOR_EDIT_VALUE_KEY);
    }

    @Override
    public ScriptInfo getComputableOnFormScriptInfo()
    {
        return (ScriptInfo)node.getProperty(COMPUTABLE_ON_FORM_SCRIPT_INFO_KEY);
    }

    @Override
    public ClassFqn getDeclaredConcretMetaClass()
    {
        // This is the metaclass whose attribute owns shared data such as the permitted-types table
        // and the direct search setting. It is the declared FQN when the owner's FQN reports
        // isSomeClass for it; otherwise it is the owner's class-level FQN.
        ClassFqn declared = getDeclaredMetaClass();
        ClassFqn fqn = getMetaClass().getFqn();
        if (fqn.isSomeClass(declared))
            return declared;

        return fqn.fqnOfClass();
    }

    /**
     * @return метакласс в котором явно объявлен атрибут или null в случае если он отсутствует в иерархии
     */
    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        // Filled by recalc from ensureInitDeclaration's search. It is null before the first
        // recalc.
        return (ClassFqn)node.getProperty(DECLARED_METACLASS);
    }

    @Override
    public <T> T getDefaultValue()
    {
        // The stored value may be null even when a default is configured. recalc resolves it with
        // an always-true predicate, so an override's null default is kept on purpose.
        return node.getProperty(DEFAULT_VALUE);
    }

    @Override
    public String getDescription()
    {
        // Picks one localized string out of the merged description properties that recalc stored.
        return ElementHelper.getLocalizedValue(getDescriptionAsProperties());
    }

    /**
     * Получить локализованное описание в виде пропертей
     */
    public IProperties getDescriptionAsProperties()
    {
        return (IProperties)node.getProperty(DESCRIPTION_KEY);
    }

    @Override
    public String getDeterminer()
    {
        return (String)node.getProperty(DETERMINER);
    }

    @Override
    public Presentation getEditPresentation()
    {
        // A presentation exists only if addPresentation stored multi-properties under this name.
        // Otherwise the caller gets null.
        if (node.hasMultiProperty(EDIT_PRESENTATION))
        {
            return new PresentationImpl(node, EDIT_PRESENTATION);
        }
        else
        {
            return null;
        }
    }

    @Override
    public String getExample()
    {
        return ElementHelper.getLocalizedValue(getExampleAsProperties());
    }

    /**
     * Получить пример значений в виде пропертей
     */
    public IProperties getExampleAsProperties()
    {
        return (IProperties)node.getProperty(EXAMPLE);
    }

    @Override
    public Collection<Filter> getFilters()
    {
        return (Collection<Filter>)node.getProperty(FILTERS);
    }

    @Override
    public AttributeFqn getFqn()
    {
        // Built from the declaring metaclass rather than the owner, so an inherited attribute
        // reports its declaring metaclass here. getMetaClass still returns the owner.
        return new AttributeFqn(getDeclaredMetaClass(), code);
    }

    @Override
    public String getGenerationRule()
    {
        return (String)node.getProperty(GENERATION_RULE);
    }

    @Override
    public boolean getHasDefaultValue()
    {
        // An absent or null flag reads as false.
        return Boolean.TRUE.equals(node.getProperty(HAS_DEFAULT_VALUE));
    }

    @Override
    public MetaClassImpl getMetaClass()
    {
        return metaclass;
    }

    @Override
    @Transient
    public MetaClassLite getMetaClassLite()
    {
        return getMetaClass();
    }

    @SuppressWarnings("deprecation")
    public Presentation getOverridedEditPrs()
    {
        // Resolved fresh from overrides, declaration and parent on each call; it does not read the
        // value cached in node.
        return getOverridedValue(ElementHelper.EDIT_PRESENTATION_EXTRACTOR);
    }

    @Override
    public String getPermissionChecker()
    {
        return (String)node.getProperty(PERMISSION_CHECKER);
    }

    public Set<ClassFqn> getPermittedTypesCache()
    {
        // Null until recalcPermittedTypes or setPermittedTypesCache stores a set.
        return ((Set<ClassFqn>)node.getProperty(PERMITTED_TYPES_CACHE));
    }

    @SuppressWarnings("unchecked")
    public Collection<Pair<ClassFqn, ClassFqn>> getPermittedTypesTable()
    {
        // The table is kept only on the attribute of the metaclass returned by
        // getDeclaredConcretMetaClass. Any other owner forwards the read to that attribute through
        // the metainfo service.
        ClassFqn decFqn = getDeclaredConcretMetaClass();
        if (getMetaClass().getFqn().equals(decFqn))
        {
            Collection<Pair<ClassFqn, ClassFqn>> table = (Collection<Pair<ClassFqn, ClassFqn>>)node
                    .getProperty(PERMITTED_TYPES_TABLE);

            // A missing table is returned as an empty set, so callers never see null from this
            // branch.
            return null == table ? Collections.<Pair<ClassFqn, ClassFqn>> emptySet() : table;
        }
        else
        {
            // The forwarded call lands on an instance whose metaclass FQN equals decFqn, so it
            // takes the local branch.
            return metainfoService.getMetaClass(decFqn).getAttribute(code).getPermittedTypesTable();
        }
    }

    public String getPreparedTemplate()
    {
        // Computed lazily and cached in node. recalc resets this entry to null, so the next call
        // rebuilds it from the current template.
        String preparedTemplate = (String)node.getProperty(PREPARED_TEMPLATE);
        // A non-composite attribute (blank template) gets no computation and returns whatever is
        // stored, which is null after recalc.
        if (preparedTemplate == null && isComposite())
        {
            CompositeAttrHelper compositeHelper = SpringContext.getInstance().getBean(CompositeAttrHelper.class);
            preparedTemplate = compositeHelper.prepareTemplate(getTemplate(), getTemplateDependencies());
            // Caching here means later calls skip the Spring lookup and the template preparation.
            node.putProperty(PREPARED_TEMPLATE, preparedTemplate);
        }
        return preparedTemplate;
    }

    /**
     * Получить property представление fqn атрибута
     */
    @Override
    public String getPropertyFqn()
    {
        // Derived from getFqn, so it also names the declaring metaclass.
        return getFqn().getPropertyFqn();
    }

    @Override
    public String getScript()
    {
        return (String)node.getProperty(SCRIPT_KEY);
    }

    @Override
    public String getScriptForDefault()
    {
        return (String)node.getProperty(SCRIPT_FOR_DEFAULT_KEY);
    }

    @Override
    public ScriptInfo getScriptForDefaultInfo()
    {
        return (ScriptInfo)node.getProperty(SCRIPT_FOR_DEFAULT_INFO_KEY);
    }

    @Override
    public String getScriptForFiltration()
    {
        return (String)node.getProperty(SCRIPT_FOR_FILTERATION_KEY);
    }

    @Override
    public ScriptInfo getScriptForFiltrationInfo()
    {
        return (ScriptInfo)node.getProperty(SCRIPT_FOR_FILTRATION_INFO_KEY);
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return (ScriptInfo)node.getProperty(SCRIPT_INFO_KEY);
    }

    /**
     * Возвращает alias для индексации атрибута
     */
    @Override
    public String getSearchAlias()
    {
        // Each search getter goes through getSearchSetting, which refreshes the stored setting
        // from the declaring attribute before it is read.
        SearchSettingImpl searchSetting = getSearchSetting();
        if (null == searchSetting)
        {
            return null;
        }
        return searchSetting.getSearchAlias();
    }

    /**
     * Возвращает идентификатор анализатора, используемого для индексации атрибута
     */
    @Override
    public String getSearchAnalyzer()
    {
        SearchSettingImpl searchSetting = getSearchSetting();
        if (null == searchSetting)
        {
            return null;
        }
        return searchSetting.getSearchAnalyzer();
    }

    /**
     * Возвращает Boost индексации атрибута
     */
    @Override
    public Float getSearchBoost()
    {
        SearchSettingImpl searchSetting = getSearchSetting();
        if (null == searchSetting)
        {
            return null;
        }
        return searchSetting.getSearchBoost();
    }

    /**
     * Возвращает компонент, включающий в себя настройки для расширенного и простого поиска
     */
    @Override
    public SearchSettingImpl getSearchSetting()
    {
        // Each call mutates the stored SearchSettingImpl. It copies in the direct setting of the
        // attribute in the declaring concrete metaclass, then points the setting at this
        // attribute, its owner FQN and its code.
        SearchSettingImpl ss = (SearchSettingImpl)node.getProperty(SEARCH_SETTING);
        if (ss != null)
        {
            // When this instance is itself the declaring concrete attribute, the lookup returns
            // this setting's own direct value.
            SearchSettingImpl declSearchSetting = metainfoService.getMetaClass(getDeclaredConcretMetaClass())
                    .getAttribute(getCode()).getDirectSearchSetting();
            // The declaring attribute's setting replaces whatever values this instance's copy
            // held, so search flags follow the declaration rather than local overrides.
            ss.setAll(declSearchSetting);
            ss.setAttribute(this);
            ss.setMetaclass(getMetaClass().getFqn());
            ss.setCode(getCode());
        }
        return ss;
    }

    public SearchSetting getSearchSettingWithoutAdding()
    {
        // Here this is the same as getSearchSetting. recalc uses it through
        // SEARCH_SETTING_WITHOUT_ADDING_EXTRACTOR on parent attributes.
        return getSearchSetting();
    }

    @Override
    public String getTemplate()
    {
        return (String)node.getProperty(TEMPLATE);
    }

    public Collection<String> getTemplateDependencies()
    {
        // Same lazy scheme as getPreparedTemplate. The attribute codes are extracted from the
        // template once, cached, and reset by recalc.
        Collection<String> dependencies = (Collection<String>)node.getProperty(TEMPLATE_DEPENDENCIES);
        if (dependencies == null && isComposite())
        {
            CompositeAttrHelper compositeHelper = SpringContext.getInstance().getBean(CompositeAttrHelper.class);
            dependencies = compositeHelper.extractAttrCodes(getTemplate());
            node.putProperty(TEMPLATE_DEPENDENCIES, dependencies);
        }
        return dependencies;
    }

    @Override
    public String getTitle()
    {
        // Picks the localized title from the merged properties, using whatever default locale rule
        // ElementHelper applies.
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    /**
     * Возвращает локализованное значение для указанного локали
     * 
     * @param lang
     *            локаль
     */
    public String getTitle(String lang)
    {
        // Same merged properties, but for an explicit locale.
        return ElementHelper.getLocalizedValue(getTitleAsProperties(), lang);
    }

    /**
     * Получить локализованное название в виде пропертей
     */
    public IProperties getTitleAsProperties()
    {
        return (IProperties)node.getProperty(TITLE_KEY);
    }

    /**
     * @return тип атрибута
     */
    @Override
    public AttributeTypeImpl getType()
    {
        // The type comes from the declaration's cache node, not from overrides. A new wrapper is
        // built on each call.
        return new AttributeTypeImpl(this, getAttributeDeclaration().getCacheNode());
    }

    @Override
    public Presentation getViewPresentation()
    {
        if (node.hasMultiProperty(VIEW_PRESENTATION))
        {
            return new PresentationImpl(node, VIEW_PRESENTATION);
        }
        else
        {
            return null;
        }
    }

    @Override
    public int hashCode()
    {
        return AttributeEqualsAdapter.hashCode(this);
    }

    /**
     * @see HasCacheNodeAdapter#initCacheNode(CacheNodeAdapter)
     */
    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        // Must be called before recalc or any node-backed getter.
        node = cacheNode;
    }

    @Override
    public Boolean isComposite()
    {
        // An attribute counts as composite exactly when its resolved template has non-whitespace
        // text. This gates the lazy template computations.
        return !StringUtilities.isEmptyTrim(getTemplate());
    }

    /**
     * Вычисляется ли значение атрибута по скрипту
     * 
     * @return <code>true</code>, если значение атрибута вычисляется по скрипту.
     */
    @Override
    public Boolean isComputable()
    {
        // recalc stores true only if a source says computable and the type code is not in
        // NOT_COMPUTABLE_ATTRIBUTE_TYPES.
        return (Boolean)node.getProperty(COMPUTABLE_KEY);
    }

    /**
     * Вычисляется ли значение атрибута в форме по скрипту
     * 
     * @return <code>true</code>, если значение атрибута вычисляется в форме по скрипту.
     */
    @Override
    public Boolean isComputableOnForm()
    {
        // A null stored flag reads as false.
        return Boolean.TRUE.equals(node.getProperty(HAS_COMPUTABLE_EDIT_VALUE_KEY));
    }

    /**
     * Заполняется ли значение атрибута по окончанию создания сущности по скрипту
     * 
     * @return <code>true</code>, если значение атрибута заполняется по окончанию создания сущности по скрипту.
     */
    @Override
    public Boolean isDefaultByScript()
    {
        // recalc stores the raw resolved value, which may be null. This getter turns null into
        // false.
        return Boolean.TRUE.equals(node.getProperty(DEFAULT_BY_SCRIPT_KEY));
    }

    /**
     * Допустимо ли понижение уровня значения этого атрибута при восходящем проходе
     * 
     * @return {@code true}, если допустимо понижение уровня значения этого атрибута при восходящем проходе
     */
    @Override
    public Boolean isDeterminable()
    {
        // recalc stores true only if a source marks it determinable and the type code is in
        // SUITABLE_AS_VALUEMAP_TARGET_TYPES.
        return (Boolean)node.getProperty(DETERMINABLE);
    }

    /**
     * Доступен ли атрибут для редактирования (по всем настройкам и правам)
     */
    @Override
    public Boolean isEditable()
    {
        // recalc stores true only when the attribute is system-editable and no source resolves the
        // editable flag to FALSE.
        return (Boolean)node.getProperty(EDITABLE_KEY);
    }

    /**
     * Является ли редактируемым в списках
     */
    @Override
    public Boolean isEditableInLists()
    {
        // This is true only when isEditable is true and a source explicitly sets editable-in-lists
        // to TRUE.
        return (Boolean)node.getProperty(EDITABLE_IN_LISTS_KEY);
    }

    /**
     * Помечен ли атрибут как доступный для расширенного полнотекстового поиска лицензированными
     * инсталляциями
     */
    @Override
    public Boolean isExtendedSearchableForLicensed()
    {

        // Without a stored search setting, the attribute is reported as not searchable rather than
        // null.
        SearchSettingImpl searchSetting = getSearchSetting();
        if (null == searchSetting)
        {
            return false;
        }
        return searchSetting.isExtendedSearchableForLicensed();
    }

    /**
     * Помечен ли атрибут как доступный для расширенного полнотекстового поиска нелицензированными
     * инсталляциями
     */
    @Override
    public Boolean isExtendedSearchableForNotLicensed()
    {
        SearchSettingImpl searchSetting = getSearchSetting();
        if (null == searchSetting)
        {
            return false;
        }
        return searchSetting.isExtendedSearchableForNotLicensed();
    }

    /**
     * Фильтруется ли атрибут по скрипту
     * 
     * @return <code>true</code>, если значение атрибута фильтруется по скрипту.
     */
    @Override
    public Boolean isFilteredByScript()
    {
        return (Boolean)node.getProperty(FILTERED_BY_SCRIPT_KEY);
    }

    /**
     * @return hardcoded-ность в объявлении
     */
    @Override
    public boolean isHardcoded()
    {
        // Unboxes the stored flag, so it needs a prior recalc. recalc always stores a non-null
        // Boolean here.
        return (Boolean)node.getProperty(HARDCODED);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean isOverrided()
    {
        // This is true only when the owner metaclass has an attribute override for this code; a
        // system override alone does not count.
        return (Boolean)node.getProperty(OVERRIDED);
    }

    @Override
    public Boolean isRequired()
    {
        // recalc stores true if the attribute is system-required or a source explicitly sets
        // required to TRUE.
        return (Boolean)node.getProperty(REQUIRED);
    }

    /**
     * Помечен ли атрибут как доступный для простого полнотекстового поиска лицензированными инсталляциями
     */
    @Override
    public Boolean isSimpleSearchableForLicensed()
    {
        SearchSettingImpl searchSetting = getSearchSetting();
        if (null == searchSetting)
        {
            return false;
        }
        return searchSetting.isSimpleSearchableForLicensed();
    }

    /**
     * Помечен ли атрибут как доступный для простого полнотекстового поиска нелицензированными инсталляциями
     */
    @Override
    public Boolean isSimpleSearchableForNotLicensed()
    {
        SearchSettingImpl searchSetting = getSearchSetting();
        if (null == searchSetting)
        {
            return false;
        }
        return searchSetting.isSimpleSearchableForNotLicensed();
    }

    /**
     * признак редактируемости значения атрибута типа случае
     * <p>
     * Влияет на: отображение поля редактирования атрибута на форме редактирования экземпляра класса
     * 
     * @return показатель редактируемости атрибута. Если {@code true} - значение атрибута можно редактировать, иначе нет
     */
    @Override
    public Boolean isSystemEditable()
    {
        // A source that leaves the flag null counts as editable. Only an explicit FALSE makes this
        // false.
        return (Boolean)node.getProperty(SYSTEM_EDITABLE);
    }

    @Override
    public Boolean isSystemRequired()
    {
        // Taken from the declaration only, with null stored as false.
        return (Boolean)node.getProperty(SYSTEM_REQUIRED);
    }

    /**
     * значение системного признака уникальности атрибута
     * <p>
     * Не изменяется через механизм перекрытия атрибутов, все перекрытия / переопределения будут проигнорированы
     * 
     * @return {@code true} если значение по атрибуту должно быть уникальным, иначе {@code false} или {@code null}
     */
    @Override
    public Boolean isSystemUnique()
    {
        return (Boolean)node.getProperty(SYSTEM_UNIQUE);
    }

    /**
     * @return признак уникальности атрибута
     */
    @Override
    public Boolean isUnique()
    {
        // Holds the result of recalcUnique.
        return (Boolean)node.getProperty(UNIQUE);
    }

    /**
     * Формируется ли значение атрибута по шаблону
     * 
     * @return <code>true</code>, если значение атрибута формируется по шаблону.
     */
    @Override
    public Boolean isUseGenerationRule()
    {
        return (Boolean)node.getProperty(USE_GENERATION_RULE);
    }

    /**
     * @return признак необходимости дефолтного значения
     */
    @Override
    public Boolean isWithDefaultValue()
    {
        return (Boolean)node.getProperty(WITH_DEFAUL);
    }

    /**
     * перекалькуляция значений
     */
    public void recalc()
    {
        // recalc needs the declaration first: DECLARED_METACLASS, the accessor, the filters and
        // the hardcoded flag come from it.
        ensureInitDeclaration();

        // просчитываем реальный код раскладки
        node.putProperty(DECLARED_METACLASS, declaredMetaClass.getFqn());

        // Order matters below. SYSTEM_EDITABLE is stored before EDITABLE reads it through
        // isSystemEditable, and EDITABLE before EDITABLE_IN_LISTS reads it through isEditable.
        LOG.debug("recalc {}:{}", getMetaClass().getFqn(), getCode());

        // системная редактируемость
        node.putProperty(SYSTEM_EDITABLE,
                !Boolean.FALSE.equals(getOverridedValue(SYSTEMEDITABLE_EXTRACTOR)));

        // SYSTEM_REQUIRED and SYSTEM_UNIQUE are stored here so that REQUIRED and recalcUnique,
        // further down, read current values.
        node.putProperty(SYSTEM_REQUIRED, Boolean.TRUE.equals(getAttributeDeclaration().isSystemRequired()));
        node.putProperty(SYSTEM_UNIQUE, Boolean.TRUE.equals(getAttributeDeclaration().isSystemUnique()));
        // признак, не перекрываеммый
        // имя обращения
        node.putProperty(ACCESSOR_KEY, getAttributeDeclaration().getAccessor());
        // атрибуты для скрпита
        node.putProperty(ATTRS_FOR_SCRIPT, getOverridedValue(ElementHelper.ATTRS_FOR_SCRIPT_EXTRACTOR));
        // значение по умолчанию.
        // ВНИМАНИЕ! null - тоже валидное значение по умолчанию!
        node.putProperty(DEFAULT_VALUE, getOverridedValue(ElementHelper.DEFVALUE_EXTRACTOR, Predicates.alwaysTrue()));
        // DETERMINER
        node.putProperty(DETERMINER, getOverridedValue(ElementHelper.DETERMINER_EXTRACTOR));
        // представления редактирования
        addPresentation(EDIT_PRESENTATION, getOverridedValue(ElementHelper.EDIT_PRESENTATION_EXTRACTOR));
        // пример значения
        node.putProperty(EXAMPLE, getOverridedLocalizedValue(EXAMPLE_L_EXTRACTOR, EXAMPLE_EXTRACTOR));
        // фильтры
        node.putProperty(FILTERS, getAttributeDeclaration().getFilters());
        
        // правило генерации
        node.putProperty(GENERATION_RULE, getOverridedValue(ElementHelper.GENERATION_RULE_EXTRACTOR));
        // флаг использования правила генерации
        node.putProperty(USE_GENERATION_RULE, getOverridedValue(ElementHelper.USE_GENERATION_RULE_EXTRACTOR));
        // HAS_DEFAULT_VALUE
        node.putProperty(HAS_DEFAULT_VALUE, Boolean.TRUE.equals(getOverridedValue(ElementHelper.HAS_DEFAULT_VALUE_EXTRACTOR)));
        // PERMISSION_CHECKER
        node.putProperty(PERMISSION_CHECKER, getOverridedValue(PERMISSION_CHECKER_EXTRACTOR));
        // script
        node.putProperty(SCRIPT_KEY, getOverridedValue(ElementHelper.SCRIPT_EXTRACTOR));
        // Each script and its ScriptInfo are resolved separately. With the not-null rule, they can
        // come from different sources.
        node.putProperty(SCRIPT_INFO_KEY, getOverridedValue(ElementHelper.SCRIPT_INFO_EXTRACTOR));
        // scriptForDefault
        node.putProperty(SCRIPT_FOR_DEFAULT_KEY, getOverridedValue(ElementHelper.SCRIPT_FOR_DEFAULT_EXTRACTOR));
        // Same independent resolution for the default-value script info.
        node.putProperty(SCRIPT_FOR_DEFAULT_INFO_KEY, getOverridedValue(ElementHelper.SCRIPT_FOR_DEFAULT_INFO_EXTRACTOR));
        // scriptForFilteration
        node.putProperty(SCRIPT_FOR_FILTERATION_KEY, getOverridedValue(ElementHelper.SCRIPT_FOR_FILTRATION_EXTRACTOR));
        // Same independent resolution for the filtration script info.
        node.putProperty(SCRIPT_FOR_FILTRATION_INFO_KEY, getOverridedValue(ElementHelper.SCRIPT_FOR_FILTRATION_INFO_EXTRACTOR));
        // представления просмотра
        addPresentation(VIEW_PRESENTATION, getOverridedValue(ElementHelper.VIEW_PRESENTATION_EXTRACTOR));

        // свойства:
        // вычисляемость, кроме невычисляемых типов атрибутов
        node.putProperty(COMPUTABLE_KEY, Boolean.TRUE.equals(getOverridedValue(ElementHelper.COMPUTABLE_EXTRACTOR))
                && !Constants.NOT_COMPUTABLE_ATTRIBUTE_TYPES.contains(getType().getCode()));

        // вычисляемость при завершении создания объекта
        node.putProperty(DEFAULT_BY_SCRIPT_KEY, getOverridedValue(ElementHelper.DEFAULT_BY_SCRIPT_EXTRACTOR));
        // определяемость
        node.putProperty(DETERMINABLE, Boolean.TRUE.equals(getOverridedValue(ElementHelper.DETERMINABLE_EXTRACTOR))
                && Constants.SUITABLE_AS_VALUEMAP_TARGET_TYPES.contains(getType().getCode()));
        // редактируемость.
        node.putProperty(EDITABLE_KEY, isSystemEditable() &&
                !Boolean.FALSE.equals(getOverridedValue(ElementHelper.EDITABLE_EXTRACTOR)));
        // редактируемость в списках
        node.putProperty(EDITABLE_IN_LISTS_KEY, isEditable()
                && Boolean.TRUE.equals(getOverridedValue(ElementHelper.EDITABLE_IN_LISTS_EXTRACTOR)));
        // фильтруемость по скрипту
        node.putProperty(FILTERED_BY_SCRIPT_KEY, Boolean.TRUE.equals(getOverridedValue(ElementHelper.FILTERED_BY_SCRIPT_EXTRACTOR))
                && Constants.FILTERED_BY_SCRIPT_ATTRIBUTE_TYPES.contains(getType().getCode()));
        // hardcoded-ность
        node.putProperty(HARDCODED, Boolean.TRUE.equals(getAttributeDeclaration().isHardcoded()));
        // оверрайдность
        node.putProperty(OVERRIDED, (null != metaclass.getAttributeOverride(getCode())));
        // обязательность.
        node.putProperty(REQUIRED, isSystemRequired()
                || Boolean.TRUE.equals(getOverridedValue(ElementHelper.REQUIRED_EXTRACTOR)));
        // признак уникальности
        node.putProperty(UNIQUE, recalcUnique());
        // значение по умолчанию
        node.putProperty(WITH_DEFAUL, Boolean.TRUE.equals(getOverridedValue(ISWITHDEFAULTVALUE_EXTRACTOR)));
        // локализованные названия
        node.putProperty(TITLE_KEY, getOverridedLocalizedValue(TITLE_L_EXTRACTOR, TITLE_EXTRACTOR));
        // локализованные описания
        node.putProperty(DESCRIPTION_KEY,
                getOverridedLocalizedValue(DESCRIPTION_L_EXTRACTOR, DESCRIPTION_EXTRACTOR));

        // Индексация
        SearchSetting searchSetting = getOverridedValue(SEARCH_SETTING_WITHOUT_ADDING_EXTRACTOR);

        // Содержимое template
        node.putProperty(TEMPLATE, getOverridedValue(TEMPLATE_EXTRACTOR, Predicates.alwaysTrue()));

        // скидываем рассчитанные из template значения
        node.putProperty(TEMPLATE_DEPENDENCIES, (Collection<String>)null);
        // Clearing both derived template entries forces getTemplateDependencies and
        // getPreparedTemplate to recompute from the TEMPLATE just stored.
        node.putProperty(PREPARED_TEMPLATE, (String)null);

        // hasComputableEditValue
        node.putProperty(HAS_COMPUTABLE_EDIT_VALUE_KEY,
                getOverridedValue(ElementHelper.HAS_COMPUTABLE_EDIT_VALUE_EXTRACTOR));

        // scriptForEditValue
        node.putProperty(SCRIPT_FOR_EDIT_VALUE_KEY,
                getOverridedValue(ElementHelper.SCRIPT_FOR_EDIT_VALUE_EXTRACTOR));

        // scriptForEditValue info
        node.putProperty(COMPUTABLE_ON_FORM_SCRIPT_INFO_KEY,
                getOverridedValue(ElementHelper.SCRIPT_FOR_EDIT_VALUE_INFO_EXTRACTOR));

        // attrsUsedInEditValueScript — список кодов атрибутов для расчета значения атрибута в форме редактирования
        node.putProperty(ATTRS_USED_IN_EDIT_VALUE_SCRIPT,
                             getOverridedValue(ElementHelper.ATTRS_USED_IN_EDIT_VALUE_SCRIPT));

        // Признак включения аттрибута в поиск
        if (null == searchSetting)
        {
            // Falls back to SEARCH_SETTING_EXTRACTOR only when the without-adding pass found no
            // setting at any level.
            searchSetting = getOverridedValue(SEARCH_SETTING_EXTRACTOR);
        }
        // Stored as a new SearchSettingImpl, so the stored object is separate from the one that
        // was passed in.
        setSearchSetting(searchSetting);

        // Before the metainfo service reports itself initialized, the permitted-types cache is not
        // rebuilt here; recalcPermittedTypes has to run separately.
        if (metainfoService.isInitialized())
        {
            recalcPermittedTypes();
        }
    }

    /**
     * Рекаклькуляция редакт. представления
     */
    public void recalcEditPresentation()
    {
        // Needed because getOverridedValue may fall through to the declaration and parent chain.
        ensureInitDeclaration();

        addPresentation(EDIT_PRESENTATION, getOverridedValue(ElementHelper.EDIT_PRESENTATION_EXTRACTOR));
    }

    /**
     * Пересчитывает список допустимых типов для данного атрибута.
     */
    public void recalcPermittedTypes()
    {
        // Attribute types outside WITH_PERMITTED_TYPES_ATTR_TYPES keep whatever cache they had.
        // Nothing is cleared for them.
        if (Constants.WITH_PERMITTED_TYPES_ATTR_TYPES.contains(getType().getCode()))
        {
            // Copied into a new HashSet, so later changes to the returned collection do not reach
            // the cache.
            node.putProperty(PERMITTED_TYPES_CACHE,
                    Sets.newHashSet(permittedTypeRelationUtils.getPermittedTypes(this)));
        }
    }

    /**
     * утсанавливает список допустимых типов для данного атрибута.
     */
    public void setPermittedTypesCache(Set<ClassFqn> permittedTypes)
    {
        // A non-null argument is copied into a new set so that the caller's set is not stored;
        // null is stored as null.
        permittedTypes = permittedTypes != null ? Sets.newHashSet(permittedTypes) : permittedTypes;
        node.putProperty(PERMITTED_TYPES_CACHE, permittedTypes);
    }

    public void setPermittedTypesTable(Collection<Pair<ClassFqn, ClassFqn>> table)
    {
        // Routed the same way as getPermittedTypesTable: only the attribute of the declaring
        // concrete metaclass keeps the table.
        ClassFqn decFqn = getDeclaredConcretMetaClass();

        // Another owner forwards the write through the metainfo service to that attribute.
        if (getMetaClass().getFqn().equals(decFqn))
            node.putProperty(PERMITTED_TYPES_TABLE, table);
        else
            metainfoService.getMetaClass(decFqn).getAttribute(code).setPermittedTypesTable(table);
    }

    /**
     * Устанавливает компонент, включающий в себя настройки для расширенного и простого поиска
     * 
     * @param ss
     *            настройки
     */
    public void setSearchSetting(SearchSetting ss)
    {
        // Replaces any stored setting. getSearchSetting later refreshes its fields from the
        // declaring attribute.
        node.putProperty(SEARCH_SETTING, new SearchSettingImpl(ss));
    }

    @Override
    public String toString()
    {
        // Uses the owner metaclass, not the declaring one, so inherited attributes are told apart
        // by owner.
        return metaclass.getFqn() + ":" + getCode();
    }

    /**
     * Unlike the static extractors, this one returns null for a null source. A missing parent
     * attribute then yields no setting instead of an exception.
     */
    Function<HasSearchSetting, SearchSetting> SEARCH_SETTING_WITHOUT_ADDING_EXTRACTOR = new Function<HasSearchSetting, SearchSetting>()
    {
        @Override
        public SearchSetting apply(HasSearchSetting input)
        {
            // Returning null lets the not-null predicate in getOverridedValue move on to the next
            // source.
            if (input == null)
                return null;
            return input.getSearchSettingWithoutAdding();
        }
    };

    /**
     * This is the fallback used by recalc when the without-adding pass finds nothing. It handles
     * null input the same way.
     */
    Function<HasSearchSetting, SearchSetting> SEARCH_SETTING_EXTRACTOR = new Function<HasSearchSetting, SearchSetting>()
    {
        @Override
        public SearchSetting apply(HasSearchSetting input)
        {
            if (input == null)
                return null;
            return input.getSearchSetting();
        }
    };

    /**
     * Ленивая инициализация declaration: поиск объявления вверх по иерархии метаклассов
     */
    protected void ensureInitDeclaration()
    {
        // The search runs once. After a declaration is found, both fields stay fixed for the life
        // of this object.
        if (null == declaration)
        {
            // The walk starts at the owner metaclass, so a declaration there beats any in the
            // parents.
            declaredMetaClass = metaclass;
            // The loop stops at the first metaclass that declares the code. If none does,
            // declaredMetaClass ends as null and declaration stays null, so the next call searches
            // again.
            while (null != declaredMetaClass
                    && null == (declaration = declaredMetaClass.getDeclaredAttribute(getCode())))
            {
                // This climbs one level per step toward the root of the metaclass hierarchy.
                declaredMetaClass = declaredMetaClass.getParentMetaClass();
            }
        }
    }

    /**
     * Возвращает объявление атрибута
     * 
     * @return объявление атрибута
     */
    protected DeclaredAttributeImpl getAttributeDeclaration()
    {
        // Lazy, so callers may use this before recalc has run.
        ensureInitDeclaration();
        return declaration;
    }

    /**
     * Builds the merged localized properties in layers of rising priority: parent attribute,
     * declaration, system override, then override. A key set by a later layer replaces the same
     * key from an earlier one, while keys it leaves unset keep their earlier values. Example:
     * parent title {ru=A, en=B} and override {en=C} give {ru=A, en=C}.
     */
    @SuppressWarnings("unchecked")
    protected <F> IProperties getOverridedLocalizedValue(Function<AttributeImpl, IProperties> funcl,
            Function<F, IProperties> func)
    {
        // Starts from a copy of the parent's merged properties, so the layers below do not write
        // into the parent's stored object.
        MapProperties properties;
        // read parent
        MetaClassImpl parentMetaClass = metaclass.getParentMetaClass();
        // Unlike getOverridedValue, this checks that the parent has the attribute. A root
        // metaclass or a parent without the code starts from empty properties.
        if (null != parentMetaClass && parentMetaClass.hasAttribute(getCode()))
        {
            AttributeImpl parentAttribute = parentMetaClass.getAttribute(getCode());
            properties = new MapProperties(funcl.apply(parentAttribute));
        }
        else
        {
            properties = new MapProperties();
        }
        // read declaration
        F declaredAttribute = ((F)(metaclass.getDeclaredAttribute(getCode())));
        if (null != declaredAttribute)
        {
            // The declaration of this metaclass overlays the inherited values.
            properties.setProperties(func.apply(declaredAttribute));
        }
        // read system override
        F override = (F)metaclass.getAttributeSystemOverride(getCode());
        // The system override goes before the plain override, so the plain override has the last
        // word per key.
        if (null != override)
        {
            properties.setProperties(func.apply(override));
        }
        // read override
        override = (F)metaclass.getAttributeOverride(getCode());
        // The highest-priority layer.
        if (null != override)
        {
            properties.setProperties(func.apply(override));
        }
        // all done
        return properties;
    }

    /**
     * With the not-null predicate, a source that yields null is skipped. Example: the override
     * gives null and the system override gives FALSE, so FALSE is used.
     */
    protected <F, T> T getOverridedValue(Function<F, T> func)
    {
        return getOverridedValue(func, Predicates.<T> notNull());
    }

    /**
     * <code>alwaysTrue()</code> используется для функций-экстракторов, алгоритм вычисления дефолтного значения которых
     * не содержит фильтрацию <code>null</code>
     */
    @SuppressWarnings("unchecked")
    protected <F, T> T getOverridedValue(Function<F, T> func, Predicate<T> predicate)
    {
        // Searches sources from highest to lowest priority and returns the first accepted value.
        // With alwaysTrue, the mere presence of an override decides, even if its value is null.
        F override;
        // read override
        override = (F)metaclass.getAttributeOverride(getCode());
        // An override exists only if the owner metaclass defines one for this code.
        if (null != override)
        {
            T value = func.apply(override);
            // A rejected value does not end the search; resolution continues with the system
            // override.
            if (predicate.apply(value))
            {
                return value;
            }
        }
        // read system override
        override = (F)metaclass.getAttributeSystemOverride(getCode());
        // The second priority level, checked the same way.
        if (null != override)
        {
            T value = func.apply(override);
            if (predicate.apply(value))
            {
                return value;
            }
        }
        // read declaration
        F declaredAttribute = (F)metaclass.getDeclaredAttribute(getCode());
        // The declaration's value is returned without applying the predicate, so a null here ends
        // the search and the parent is not consulted.
        if (null != declaredAttribute)
        {
            // The final fallback uses the parent's attribute, whose own recalc already applied its
            // overrides. This step assumes a parent metaclass exists whenever the owner has no
            // override value and no declaration.
            return func.apply(declaredAttribute);
        }
        // read parent (у которого уже все получено, включая оверрайды, и они ему свойственны)
        return func.apply((F)metaclass.getParentMetaClass().getAttribute(getCode()));
    }

    private void addPresentation(String name, Presentation overridedValue)
    {
        // The created instance is discarded; whatever is needed under name in node is done by the
        // PresentationImpl constructor. getEditPresentation and getViewPresentation check for it
        // with hasMultiProperty.
        if (overridedValue == null)
        {
            // With no resolved presentation, only the node and the name are passed.
            new PresentationImpl(node, name);
        }
        else
        {
            new PresentationImpl(node, name, overridedValue);
        }
    }

    /**
     * получить searchSetting в том виде, как он хранится в узле атрибута.
     */
    private SearchSettingImpl getDirectSearchSetting()
    {
        // Unlike getSearchSetting, this returns the stored setting without copying from elsewhere.
        // It is what other instances copy from.
        SearchSettingImpl ss = (SearchSettingImpl)node.getProperty(SEARCH_SETTING);
        // The back-reference is filled in only when missing, then stored under the same key again.
        if (null != ss && ss.getAttribute() == null)
        {
            ss.setAttribute(this);
            node.putProperty(SEARCH_SETTING, ss);
        }
        return ss;
    }

    private boolean recalcUnique()
    {
        // System uniqueness cannot be overridden and short-circuits everything else.
        if (isSystemUnique())
            return true;
        // This guarantees that declaredMetaClass is set before it is used as the fallback below.
        ensureInitDeclaration();
        Boolean isDeclarationUnique = getAttributeDeclaration().isUnique();
        if (Boolean.TRUE.equals(isDeclarationUnique))
            return true;

        // An override on the class-level metaclass takes priority over the declaring metaclass.
        // Example: if the class-level metaclass overrides the code with unique TRUE, the result is
        // true whatever the declaring metaclass says.
        final ClassFqn fqnOfClass = metaclass.getFqn().fqnOfClass();
        final MetaClassImpl metaClassOfClass = metainfoService.getMetaClass(fqnOfClass);

        // Only the plain override is checked here; system overrides are not consulted for
        // uniqueness at this point.
        boolean isOverridedInClass = metaClassOfClass.getAttributeOverride(code) != null;
        // Without a class-level override, the declaring metaclass found by ensureInitDeclaration
        // decides.
        MetaClassImpl metaClass = isOverridedInClass ? metaClassOfClass : declaredMetaClass;

        AttributeOverrideImpl attrOver = metaClass.getAttributeOverride(code);
        DeclaredAttributeImpl attrDecl = metaClass.getDeclaredAttribute(code);

        // If the chosen metaclass has neither an override nor a declaration, the result stays
        // false.
        Boolean result = false;
        if (attrOver != null)
        {
            result = attrOver.isUnique();
        }
        else if (attrDecl != null)
        {
            result = attrDecl.isUnique();
        }

        // Null from the chosen source counts as not unique.
        return result != null && result;
    }
}
