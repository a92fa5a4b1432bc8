/*
 * Holds an attribute's metadata entirely in a CacheNodeAdapter: each getter reads a property under
 * one of the string keys declared below and each setter writes one, so the object itself keeps
 * only the owning MetaClassImpl and the node reference. The node comes from the two-argument
 * constructor or from initCacheNode, and one of them must run before any accessor, because
 * cacheNode starts null and the other methods dereference it. Title, description and example are
 * per-language values added through ElementHelper and read back through a CachePropertiesAdapter
 * over the same key. Search options live in one SearchSettingImpl property that is created on
 * first read and replaced whole on each change.
 */
package ru.weldalix.metainfo.server.spi.elements;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasAttributeStringTemplate;
import ru.weldalix.metainfo.shared.elements.HasComputable;
import ru.weldalix.metainfo.shared.elements.HasComputableOnForm;
import ru.weldalix.metainfo.shared.elements.HasDefaultByScript;
import ru.weldalix.metainfo.shared.elements.HasDefaultValue;
import ru.weldalix.metainfo.shared.elements.HasDescription;
import ru.weldalix.metainfo.shared.elements.HasDeterminable;
import ru.weldalix.metainfo.shared.elements.HasEditPresentation;
import ru.weldalix.metainfo.shared.elements.HasEditable;
import ru.weldalix.metainfo.shared.elements.HasEditableInLists;
import ru.weldalix.metainfo.shared.elements.HasExample;
import ru.weldalix.metainfo.shared.elements.HasFilteredByScript;
import ru.weldalix.metainfo.shared.elements.HasGenarationRule;
import ru.weldalix.metainfo.shared.elements.HasPermissionChecker;
import ru.weldalix.metainfo.shared.elements.HasRequired;
import ru.weldalix.metainfo.shared.elements.HasScript;
import ru.weldalix.metainfo.shared.elements.HasSearchSetting;
import ru.weldalix.metainfo.shared.elements.HasSearchable;
import ru.weldalix.metainfo.shared.elements.HasSystemEditable;
import ru.weldalix.metainfo.shared.elements.HasUnique;
import ru.weldalix.metainfo.shared.elements.HasViewPresentation;
import ru.weldalix.metainfo.shared.elements.SearchSetting;

/**
 * Abstract base that satisfies its many Has* interfaces by delegating to node properties;
 * subclasses get the owning metaclass and the protected keys so they can store their own entries
 * in the same node.
 */
public abstract class AbstractAttributeInfo
        implements HasCode, ITitled, HasDescription,
        HasEditable, HasEditableInLists, HasRequired, HasUnique,
        HasComputable, HasExample, HasSystemEditable, HasDefaultValue,
        HasGenarationRule, HasEditPresentation, HasViewPresentation,
        HasSearchable, HasPermissionChecker, HasScript, HasFilteredByScript,
        HasDefaultByScript, HasDeterminable, HasCacheNodeAdapter<CacheNodeAdapter>, HasSearchSetting,
        HasAttributeStringTemplate, HasComputableOnForm
{
    /**
     * Property key for the attribute code; it is public, so code outside this class can address
     * the same node entry.
     */
    public static final String CODE_KEY = "code";
    /**
     * Presentation keys and TITLE are protected rather than private, so subclasses can use the
     * same keys on the shared node.
     */
    protected static final String VIEW_PRESENTATION = "viewPresentation";
    protected static final String EDIT_PRESENTATION = "editPresentation";

    protected static final String TITLE = "title";
    private static final String EXAMPLE = "example";
    private static final String DESCRIPTION = "description";
    private static final String COMPUTABLE_KEY = "computable";
    private static final String DETERMINABLE_KEY = "determinable";
    private static final String DETERMINER_KEY = "determiner";
    /**
     * Key for the default value; getHasDefaultValue treats the mere presence of this key as having
     * a default.
     */
    private static final String DEFALT_VALUE_KEY = "defaultValue";
    private static final String EDITABLE_KEY = "editable";
    private static final String EDITABLE_IN_LISTS_KEY = "editableInLists";
    private static final String GENERATION_RULE_KEY = "generationRule";
    private static final String USE_GENERATION_RULE_KEY = "useGenerationRule";
    private static final String REQUIRED_KEY = "required";
    private static final String SYSTEM_EDITABLE_KEY = "systemEditable";
    private static final String UNIQUE_KEY = "unique";
    private static final String WITH_DEFAULT_VALUE_KEY = "withDefaultValue";
    private static final String PERMISSION_CHECKER_KEY = "permissionChecker";
    private static final String SCRIPT_KEY = "script";
    private static final String FILTERED_BY_SCRIPT_KEY = "filteredByScript";
    private static final String SCRIPT_FOR_FILTRATION_KEY = "scriptForFiltration";
    private static final String DEFAULT_BY_SCRIPT_KEY = "defaultByScript";
    private static final String SCRIPT_FOR_DEFAULT_KEY = "scriptForDefault";
    private static final String ATTRS_USED_IN_SCRIPT_KEY = "attrsUsedInScript";
    private static final String SCRIPT_INFO_KEY = "scriptInfo";
    private static final String SCRIPT_FOR_DEFAULT_INFO_KEY = "scriptForDefaultInfo";
    private static final String SCRIPT_FOR_FILTRATION_INFO_KEY = "scriptForFiltrationInfo";
    private static final String COMPUTABLE_ON_FORM_SCRIPT_INFO_KEY = "computableOnFormScriptInfo";
    /**
     * One entry holds the whole SearchSettingImpl; every search accessor below reads or replaces
     * this single object.
     */
    private static final String SEARCH_SETTING = "searchSetting";
    private static final String TEMPLATE = "template";
    private static final String TEMPLATE_DEPENDENCIES = "templateDependencies";

    /**
     * These three keys back the on-form computation: they are read by isComputableOnForm,
     * getComputableOnFormScript and getAttrsUsedInCompOnFormScript, but written by
     * setHasComputableEditValue, setScriptForEditValue and setAttrsUsedInEditValueScript, whose
     * names differ.
     */
    private static final String HAS_COMPUTABLE_EDIT_VALUE = "hasComputableEditValue";
    private static final String SCRIPT_FOR_EDIT_VALUE = "scriptForEditValue";
    private static final String ATTRS_USED_IN_EDIT_VALUE_SCRIPT = "attrsUsedInEditValueScript";

    /**
     * Backing store for every property; it stays null until the two-argument constructor or
     * initCacheNode assigns it.
     */
    private CacheNodeAdapter cacheNode;
    /**
     * Owning metaclass; its FQN seeds each search setting created by addSearchSetting.
     */
    protected final MetaClassImpl metaclass;

    public AbstractAttributeInfo(MetaClassImpl metaclass)
    {
        super();
        this.metaclass = metaclass;
    }

    /**
     * Stores the node without calling initMultiProperties; initCacheNode is the path that also
     * registers the localized keys.
     */
    public AbstractAttributeInfo(MetaClassImpl metaclass, CacheNodeAdapter cacheNode)
    {
        this(metaclass);
        this.cacheNode = cacheNode;
    }

    /**
     * Stores the description for one language through ElementHelper; getDescription later resolves
     * a single value from the per-language entries under the same key.
     */
    public void addDescription(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, DESCRIPTION, lang, value);
    }

    public void addExample(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, EXAMPLE, lang, value);
    }

    /**
     * Goes through getSearchSetting, so the first alias on an attribute also creates the search
     * setting, and then writes the changed setting back through setSearchSetting.
     */
    public void addSearchAlias(String lang, String value)
    {
        SearchSettingImpl ss = getSearchSetting();
        ss.addSearchAlias(lang, value);
        setSearchSetting(ss);
    }

    /**
     * Builds a fresh setting bound to the metaclass FQN, with both its attribute code and its own
     * code set from getCode, and stores it. The code should therefore be set first. Calling this
     * again replaces any stored setting, which is why getSearchSetting calls it only when none is
     * present.
     */
    public SearchSettingImpl addSearchSetting()
    {
        SearchSettingImpl ss = new SearchSettingImpl(metaclass.getFqn());
        ss.setAttrCode(getCode());
        ss.setCode(getCode());
        cacheNode.putProperty(SEARCH_SETTING, ss);
        return ss;
    }

    public void addTitle(String lang, String value)
    {
        ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, value);
    }

    /**
     * Returns the list written by setAttrsUsedInEditValueScript, not the one from
     * setAttrsUsedInScript; the cast to List<String> is unchecked.
     */
    @Override
    public List<String> getAttrsUsedInCompOnFormScript()
    {
        return (List<String>)cacheNode.getProperty(ATTRS_USED_IN_EDIT_VALUE_SCRIPT);
    }

    @Override
    public List<String> getAttrsUsedInScript()
    {
        return (List<String>)cacheNode.getProperty(ATTRS_USED_IN_SCRIPT_KEY);
    }

    @Override
    public CacheNodeAdapter getCacheNode()
    {
        return cacheNode;
    }

    /**
     * The code is also read by addSearchSetting, so an attribute should get its code before its
     * search settings are first touched.
     */
    @Override
    public String getCode()
    {
        return (String)cacheNode.getProperty(CODE_KEY);
    }

    /**
     * Reads the flag written by setHasComputableEditValue.
     */
    @Override
    public Boolean isComputableOnForm()
    {
        return (Boolean)cacheNode.getProperty(HAS_COMPUTABLE_EDIT_VALUE);
    }

    @Override
    public String getComputableOnFormScript()
    {
        return (String)cacheNode.getProperty(SCRIPT_FOR_EDIT_VALUE);
    }

    @Override
    public ScriptInfo getComputableOnFormScriptInfo()
    {
        return (ScriptInfo)cacheNode.getProperty(COMPUTABLE_ON_FORM_SCRIPT_INFO_KEY);
    }

    /**
     * The generic return lets each caller choose the type, but the cast is unchecked, so a
     * mismatch shows up as a ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getDefaultValue()
    {
        return (T)cacheNode.getProperty(DEFALT_VALUE_KEY);
    }

    @Override
    public String getDescription()
    {
        return ElementHelper.getLocalizedValue(getDescriptionAsProperties());
    }

    /**
     * Each call returns a new adapter wrapping the node and the DESCRIPTION key, so the
     * per-language values stay in the node rather than in the adapter.
     */
    public IProperties getDescriptionAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, DESCRIPTION);
    }

    @Override
    public String getDeterminer()
    {
        return (String)cacheNode.getProperty(DETERMINER_KEY);
    }

    @Override
    public String getExample()
    {
        return ElementHelper.getLocalizedValue(getExampleAsProperties());
    }

    public IProperties getExampleAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, EXAMPLE);
    }

    @Override
    public String getGenerationRule()
    {
        return (String)cacheNode.getProperty(GENERATION_RULE_KEY);
    }

    /**
     * True when the default-value key exists in the node or when isDefaultByScript is exactly
     * Boolean.TRUE; a null or FALSE flag does not count. Example: with no stored default,
     * defaultByScript null gives false, while setDefaultByScript(true) gives true.
     */
    @Override
    public boolean getHasDefaultValue()
    {
        return cacheNode.hasProperty(DEFALT_VALUE_KEY)
               || Boolean.TRUE.equals(isDefaultByScript());
    }

    public MetaClassImpl getMetaClass()
    {
        return metaclass;
    }

    @Override
    public String getPermissionChecker()
    {
        return (String)cacheNode.getProperty(PERMISSION_CHECKER_KEY);
    }

    @Override
    public String getScript()
    {
        return (String)cacheNode.getProperty(SCRIPT_KEY);
    }

    @Override
    public String getScriptForDefault()
    {
        return (String)cacheNode.getProperty(SCRIPT_FOR_DEFAULT_KEY);
    }

    @Override
    public ScriptInfo getScriptForDefaultInfo()
    {
        return (ScriptInfo)cacheNode.getProperty(SCRIPT_FOR_DEFAULT_INFO_KEY);
    }

    @Override
    public String getScriptForFiltration()
    {
        return (String)cacheNode.getProperty(SCRIPT_FOR_FILTRATION_KEY);
    }

    @Override
    public ScriptInfo getScriptForFiltrationInfo()
    {
        return (ScriptInfo)cacheNode.getProperty(SCRIPT_FOR_FILTRATION_INFO_KEY);
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return (ScriptInfo)cacheNode.getProperty(SCRIPT_INFO_KEY);
    }

    /**
     * This and the next three helpers call getSearchSetting, so reading them on an attribute
     * without a setting stores a new one as a side effect.
     */
    public String getSearchAlias()
    {
        return getSearchSetting().getSearchAlias();
    }

    public IProperties getSearchAliasProperties()
    {
        return getSearchSetting().getSearchAliasProperties();
    }

    public String getSearchAnalyzer()
    {
        return getSearchSetting().getSearchAnalyzer();
    }

    public Float getSearchBoost()
    {
        return getSearchSetting().getSearchBoost();
    }

    /**
     * A missing entry is created through addSearchSetting and stored, so this never returns null,
     * but a plain read can change the node. Use getSearchSettingWithoutAdding to inspect without
     * that side effect.
     */
    @Override
    public SearchSettingImpl getSearchSetting()
    {
        SearchSettingImpl ss = (SearchSettingImpl)cacheNode.getProperty(SEARCH_SETTING);
        if (ss == null)
        {
            ss = addSearchSetting();
        }
        return ss;
    }

    /**
     * Plain read with no creation; the result is null when no setting has been stored, the same
     * case that makes getSearchSetting create one.
     */
    @Override
    public SearchSetting getSearchSettingWithoutAdding()
    {
        return (SearchSetting)cacheNode.getProperty(SEARCH_SETTING);
    }

    @Override
    public String getTemplate()
    {
        return (String)getCacheNode().getProperty(TEMPLATE);
    }

    @Override
    public String getTitle()
    {
        return ElementHelper.getLocalizedValue(getTitleAsProperties());
    }

    public IProperties getTitleAsProperties()
    {
        return new CachePropertiesAdapter(cacheNode, TITLE);
    }

    /**
     * Replaces the node and registers the description, example and title keys, which hold
     * per-language values, as multi-properties.
     */
    @Override
    public void initCacheNode(CacheNodeAdapter cacheNode)
    {
        this.cacheNode = cacheNode;
        cacheNode.initMultiProperties(DESCRIPTION, EXAMPLE, TITLE);
    }

    /**
     * An attribute counts as composite exactly when StringUtilities.isEmptyTrim does not report
     * its template as empty.
     */
    public Boolean isComposite()
    {
        return !StringUtilities.isEmptyTrim(getTemplate());
    }

    /**
     * Like the other Boolean getters here, this returns the stored object with no default; the
     * wrapper setters accept null, so unboxing the result without a check can throw.
     */
    @Override
    public Boolean isComputable()
    {
        return (Boolean)cacheNode.getProperty(COMPUTABLE_KEY);
    }

    @Override
    public Boolean isDefaultByScript()
    {
        return (Boolean)cacheNode.getProperty(DEFAULT_BY_SCRIPT_KEY);
    }

    @Override
    public Boolean isDeterminable()
    {
        return (Boolean)cacheNode.getProperty(DETERMINABLE_KEY);
    }

    @Override
    public Boolean isEditable()
    {
        return (Boolean)cacheNode.getProperty(EDITABLE_KEY);
    }

    @Override
    public Boolean isEditableInLists()
    {
        return (Boolean)cacheNode.getProperty(EDITABLE_IN_LISTS_KEY);
    }

    /**
     * The four searchable flags come from the search setting and share getSearchSetting's side
     * effect of creating one.
     */
    @Override
    public Boolean isExtendedSearchableForLicensed()
    {
        return getSearchSetting().isExtendedSearchableForLicensed();
    }

    @Override
    public Boolean isExtendedSearchableForNotLicensed()
    {
        return getSearchSetting().isExtendedSearchableForNotLicensed();
    }

    @Override
    public Boolean isFilteredByScript()
    {
        return (Boolean)cacheNode.getProperty(FILTERED_BY_SCRIPT_KEY);
    }

    @Override
    public Boolean isRequired()
    {
        return (Boolean)cacheNode.getProperty(REQUIRED_KEY);
    }

    @Override
    public Boolean isSimpleSearchableForLicensed()
    {
        return getSearchSetting().isSimpleSearchableForLicensed();
    }

    @Override
    public Boolean isSimpleSearchableForNotLicensed()
    {
        return getSearchSetting().isSimpleSearchableForNotLicensed();
    }

    @Override
    public Boolean isSystemEditable()
    {
        return (Boolean)cacheNode.getProperty(SYSTEM_EDITABLE_KEY);
    }

    @Override
    public Boolean isUnique()
    {
        return (Boolean)cacheNode.getProperty(UNIQUE_KEY);
    }

    @Override
    public Boolean isUseGenerationRule()
    {
        return (Boolean)cacheNode.getProperty(USE_GENERATION_RULE_KEY);
    }

    @Override
    public Boolean isWithDefaultValue()
    {
        return (Boolean)cacheNode.getProperty(WITH_DEFAULT_VALUE_KEY);
    }

    /**
     * Feeds getAttrsUsedInCompOnFormScript; null is accepted, as the annotation states.
     */
    public void setAttrsUsedInEditValueScript(@Nullable List<String> attrs)
    {
        cacheNode.putProperty(ATTRS_USED_IN_EDIT_VALUE_SCRIPT, attrs);
    }

    public void setAttrsUsedInScript(List<String> attrsUsedInScript)
    {
        cacheNode.putProperty(ATTRS_USED_IN_SCRIPT_KEY, attrsUsedInScript);
    }

    public void setCode(String value)
    {
        cacheNode.putProperty(CODE_KEY, value);
    }

    /**
     * Both overloads write the same key: the primitive one is boxed, and the wrapper one can also
     * store null.
     */
    public void setComputable(boolean value)
    {
        cacheNode.putProperty(COMPUTABLE_KEY, value);
    }

    public void setComputable(Boolean value)
    {
        cacheNode.putProperty(COMPUTABLE_KEY, value);
    }

    public void setComputableOnFormScriptInfo(@Nullable ScriptInfo info)
    {
        cacheNode.putProperty(COMPUTABLE_ON_FORM_SCRIPT_INFO_KEY, info);
    }

    /**
     * Only a primitive overload exists, so this flag cannot be set to null through this class;
     * storing true makes getHasDefaultValue report true even without a stored value.
     */
    public void setDefaultByScript(boolean value)
    {
        cacheNode.putProperty(DEFAULT_BY_SCRIPT_KEY, value);
    }

    public <T> void setDefaultValue(@Nullable T value)
    {
        cacheNode.putProperty(DEFALT_VALUE_KEY, value);
    }

    public void setDeterminable(boolean value)
    {
        cacheNode.putProperty(DETERMINABLE_KEY, value);
    }

    public void setDeterminable(Boolean value)
    {
        cacheNode.putProperty(DETERMINABLE_KEY, value);
    }

    public void setDeterminer(@Nullable String determiner)
    {
        cacheNode.putProperty(DETERMINER_KEY, determiner);
    }

    public void setEditable(Boolean value)
    {
        cacheNode.putProperty(EDITABLE_KEY, value);
    }

    public void setEditableInLists(Boolean value)
    {
        cacheNode.putProperty(EDITABLE_IN_LISTS_KEY, value);
    }

    /**
     * Read, mutate, write back: the change is made on the stored instance, and setSearchSetting
     * then replaces the entry with a new SearchSettingImpl built from it. The other search setters
     * use the same pattern.
     */
    public void setExtendedSearchableForLicensed(Boolean searchable)
    {
        SearchSettingImpl ss = getSearchSetting();
        ss.setExtendedSearchableForLicensed(searchable);
        setSearchSetting(ss);
    }

    public void setExtendedSearchableForNotLicensed(Boolean searchable)
    {
        SearchSettingImpl ss = getSearchSetting();
        ss.setExtendedSearchableForNotLicensed(searchable);
        setSearchSetting(ss);
    }

    public void setFilteredByScript(boolean value)
    {
        cacheNode.putProperty(FILTERED_BY_SCRIPT_KEY, value);
    }

    public void setGenerationRule(@Nullable String value)
    {
        cacheNode.putProperty(GENERATION_RULE_KEY, value);
    }

    /**
     * Backs isComputableOnForm despite the different name.
     */
    public void setHasComputableEditValue(boolean value)
    {
        cacheNode.putProperty(HAS_COMPUTABLE_EDIT_VALUE, value);
    }

    public void setPermissionChecker(String value)
    {
        cacheNode.putProperty(PERMISSION_CHECKER_KEY, value);
    }

    public void setRequired(Boolean value)
    {
        cacheNode.putProperty(REQUIRED_KEY, value);
    }

    public void setScript(String script)
    {
        cacheNode.putProperty(SCRIPT_KEY, script);
    }

    public void setScriptForDefault(String script)
    {
        cacheNode.putProperty(SCRIPT_FOR_DEFAULT_KEY, script);
    }

    public void setScriptForDefaultInfo(@Nullable ScriptInfo info)
    {
        cacheNode.putProperty(SCRIPT_FOR_DEFAULT_INFO_KEY, info);
    }

    /**
     * Backs getComputableOnFormScript despite the different name.
     */
    public void setScriptForEditValue(@Nullable String script)
    {
        cacheNode.putProperty(SCRIPT_FOR_EDIT_VALUE, script);
    }

    public void setScriptForFiltration(@Nullable String script)
    {
        cacheNode.putProperty(SCRIPT_FOR_FILTRATION_KEY, script);
    }

    public void setScriptForFiltrationInfo(@Nullable ScriptInfo info)
    {
        cacheNode.putProperty(SCRIPT_FOR_FILTRATION_INFO_KEY, info);
    }

    public void setScriptInfo(@Nullable ScriptInfo info)
    {
        cacheNode.putProperty(SCRIPT_INFO_KEY, info);
    }

    public void setSearchAnalyzer(String searchAnalyzer)
    {
        SearchSettingImpl ss = getSearchSetting();
        ss.setSearchAnalyzer(searchAnalyzer);
        setSearchSetting(ss);
    }

    public void setSearchBoost(Float boost)
    {
        SearchSettingImpl ss = getSearchSetting();
        ss.setSearchBoost(boost);
        setSearchSetting(ss);
    }

    /**
     * Wraps the argument in a new SearchSettingImpl instead of storing it directly, so any
     * SearchSetting implementation can be passed while getSearchSetting can still cast the stored
     * entry to SearchSettingImpl.
     */
    public void setSearchSetting(SearchSetting searchSetting)
    {
        cacheNode.putProperty(SEARCH_SETTING, new SearchSettingImpl(searchSetting));
    }

    public void setSimpleSearchableForLicensed(Boolean searchable)
    {
        SearchSettingImpl ss = getSearchSetting();
        ss.setSimpleSearchableForLicensed(searchable);
        setSearchSetting(ss);
    }

    public void setSimpleSearchableForNotLicensed(Boolean searchable)
    {
        SearchSettingImpl ss = getSearchSetting();
        ss.setSimpleSearchableForNotLicensed(searchable);
        setSearchSetting(ss);
    }

    public void setSystemEditable(Boolean value)
    {
        cacheNode.putProperty(SYSTEM_EDITABLE_KEY, value);
    }

    /**
     * A template that isEmptyTrim does not report as empty makes isComposite return true.
     */
    public void setTemplate(@Nullable String template)
    {
        cacheNode.putProperty(TEMPLATE, template);
    }

    public void setTemplateDependencies(Collection<String> dependencies)
    {
        cacheNode.putProperty(TEMPLATE_DEPENDENCIES, dependencies);
    }

    public void setUnique(Boolean value)
    {
        cacheNode.putProperty(UNIQUE_KEY, value);
    }

    public void setUseGenerationRule(Boolean value)
    {
        cacheNode.putProperty(USE_GENERATION_RULE_KEY, value);
    }

    public void setWithDefaultValue(Boolean value)
    {
        cacheNode.putProperty(WITH_DEFAULT_VALUE_KEY, value);
    }

}
