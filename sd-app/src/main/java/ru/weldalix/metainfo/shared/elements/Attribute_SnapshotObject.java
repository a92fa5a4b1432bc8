/*
 * Holds a flat copy of an attribute's settings in a form that Java serialization and GWT RPC can
 * carry to the client. An instance starts empty from the no-argument constructor and is filled
 * field by field through the __init__ methods; the interface getters only hand those fields back
 * and never compute, default or copy anything. Of the inputs, only the two code lists and the
 * filter collection are copied on init, and the default value is cast to Serializable; every other
 * object is stored by reference. Equality and hash code go through AttributeEqualsAdapter, and
 * toString combines the lite metaclass fqn with the code.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.adapters.AttributeEqualsAdapter;

/**
 * Срез атрибута для передачи на клиент
 */
public class Attribute_SnapshotObject implements Attribute, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String description;
    private AttributeFqn fqn;
    private MetaClass metaClass;
    private MetaClassLite metaClassLite;
    private ClassFqn declaredMetaClass;
    private ClassFqn declaredConcretMetaClass;
    private AttributeType type;
    private String accessor;
    /**
     * Only hardcoded, overrided and hasDefaultValue are primitives and read false when never set.
     * The Boolean flags stay null until their __init__ call, so callers must treat null as a state
     * separate from false.
     */
    private boolean hardcoded;
    private boolean overrided;
    private Boolean editable;
    private Boolean editableInLists;
    private Boolean required;
    private Boolean unique;
    private Boolean systemEditable;
    private Boolean withDefaultValue;
    private Boolean systemRequired;
    private Boolean systemUnique;
    /**
     * Null here is not true: HasComputable.IS_COMPUTABLE tests Boolean.TRUE.equals, so an unset
     * flag is filtered out just like false.
     */
    private Boolean computable;
    private Boolean composite;
    /**
     * Held as an ArrayList and filled only by copying the caller's list in
     * __init__attrsUsedInCompOnFormScript.
     */
    private ArrayList<String> attrsUsedInCompOnFormScript;
    private String computableOnFormScript;
    private ScriptInfo computableOnFormScriptInfo;
    private Boolean computableOnForm;
    private String example;
    /**
     * Only Serializable values get here, because __init__defaultValue casts on the way in.
     */
    private Serializable defaultValue;
    /**
     * Kept apart from defaultValue, so a snapshot can report that a default is set even when that
     * default is null.
     */
    private boolean hasDefaultValue;
    private String generationRule;
    private Boolean useGenerationRule;
    private Presentation editPresentation;
    private Presentation viewPresentation;
    private String searchAlias;
    private String searchAnalyzer;
    private Float searchBoost;
    private Boolean simpleSearchableForLicensed;
    private Boolean simpleSearchableForNotLicensed;
    private Boolean extendedSearchableForLicensed;
    private Boolean extendedSearchableForNotLicensed;
    private String permissionChecker;
    private String script;
    private ScriptInfo scriptInfo;
    private ArrayList<String> attrsUsedInScript;
    private String scriptForFiltration;
    private ScriptInfo scriptForFiltrationInfo;
    private Boolean filteredByScript;
    private String scriptForDefault;
    private ScriptInfo scriptForDefaultInfo;
    private Boolean defaultByScript;
    private String determiner;
    private Boolean determinable;
    private String template;
    /**
     * Returned by both getSearchSetting and getSearchSettingWithoutAdding; neither creates a value
     * when it is null.
     */
    private SearchSetting searchSetting;
    private String propertyFqn;
    private ArrayList<Filter> filters;

    /**
     * Leaves every field at its Java default (null for objects and Boolean flags, false for the
     * three primitives) until the __init__ methods fill them. Those methods can be called in any
     * order, and calling one again overwrites the field.
     */
    public Attribute_SnapshotObject()
    {
    }

    public void __init__accessor(String accessor)
    {
        this.accessor = accessor;
    }

    public void __init__attrsUsedInCompOnFormScript(List<String> attrsUsedInCompOnFormScript)
    {
        // Copies the list, so later changes to the caller's list do not reach the snapshot; null
        // stays null instead of becoming empty.
        this.attrsUsedInCompOnFormScript = null == attrsUsedInCompOnFormScript ? null : new ArrayList<String>(attrsUsedInCompOnFormScript);
    }

    public void __init__attrsUsedInScript(List<String> attrsUsedInScript)
    {
        // Same copy rule as the list above: a fresh ArrayList, or null for null.
        this.attrsUsedInScript = null == attrsUsedInScript ? null : new ArrayList<String>(attrsUsedInScript);
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__composite(Boolean composite)
    {
        this.composite = composite;
    }

    public void __init__computable(Boolean computable)
    {
        this.computable = computable;
    }

    /**
     * Sets only the flag; the script, its ScriptInfo and the list of attributes it uses come
     * through their own __init__ calls.
     */
    public void __init__computableOnForm(Boolean computableOnForm)
    {
        this.computableOnForm = computableOnForm;
    }

    public void __init__computableOnFormScript(String computableOnFormScript)
    {
        this.computableOnFormScript = computableOnFormScript;
    }

    public void __init__computableOnFormScriptInfo(ScriptInfo computableOnFormScriptInfo)
    {
        this.computableOnFormScriptInfo = computableOnFormScriptInfo;
    }

    /**
     * Set independently of declaredMetaClass; nothing here derives one from the other.
     */
    public void __init__declaredConcretMetaClass(ClassFqn declaredConcretMetaClass)
    {
        this.declaredConcretMetaClass = declaredConcretMetaClass;
    }

    public void __init__declaredMetaClass(ClassFqn declaredMetaClass)
    {
        this.declaredMetaClass = declaredMetaClass;
    }

    /**
     * Sets only the flag; the default script and its ScriptInfo are set through
     * __init__scriptForDefault and __init__scriptForDefaultInfo.
     */
    public void __init__defaultByScript(Boolean defaultByScript)
    {
        this.defaultByScript = defaultByScript;
    }

    public void __init__defaultValue(Object defaultValue)
    {
        // Casting at fill time makes a value that is not Serializable fail here with
        // ClassCastException, rather than later during transfer; null passes the cast.
        this.defaultValue = (Serializable)defaultValue;
    }

    public void __init__description(String description)
    {
        this.description = description;
    }

    public void __init__determinable(Boolean determinable)
    {
        // Set separately from the determiner string in __init__determiner.
        this.determinable = determinable;
    }

    public void __init__determiner(String determiner)
    {
        this.determiner = determiner;
    }

    public void __init__editable(Boolean editable)
    {
        this.editable = editable;
    }

    public void __init__editableInLists(Boolean editableInLists)
    {
        this.editableInLists = editableInLists;
    }

    public void __init__editPresentation(Presentation editPresentation)
    {
        this.editPresentation = editPresentation;
    }

    public void __init__example(String example)
    {
        this.example = example;
    }

    /**
     * The licensed and not-licensed variants of each search flag are separate fields and must be
     * filled by separate calls.
     */
    public void __init__extendedSearchableForLicensed(Boolean extendedSearchableForLicensed)
    {
        this.extendedSearchableForLicensed = extendedSearchableForLicensed;
    }

    public void __init__extendedSearchableForNotLicensed(Boolean extendedSearchableForNotLicensed)
    {
        this.extendedSearchableForNotLicensed = extendedSearchableForNotLicensed;
    }

    /**
     * Sets only the flag; the filtration script and its info have their own __init__ calls.
     */
    public void __init__filteredByScript(Boolean filteredByScript)
    {
        this.filteredByScript = filteredByScript;
    }

    public void __init__filters(Collection<Filter> filters)
    {
        // Accepts any Collection and copies it into an ArrayList in the collection's iteration
        // order; null stays null.
        this.filters = null == filters ? null : new ArrayList<Filter>(filters);
    }

    public void __init__fqn(AttributeFqn fqn)
    {
        this.fqn = fqn;
    }

    public void __init__generationRule(String generationRule)
    {
        this.generationRule = generationRule;
    }

    public void __init__hardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    /**
     * Does not look at defaultValue; the two are filled and read independently.
     */
    public void __init__hasDefaultValue(boolean hasDefaultValue)
    {
        this.hasDefaultValue = hasDefaultValue;
    }

    public void __init__metaClass(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    /**
     * toString reads only metaClassLite, so a snapshot filled with metaClass alone prints null
     * before the colon.
     */
    public void __init__metaClassLite(MetaClassLite metaClassLite)
    {
        this.metaClassLite = metaClassLite;
    }

    public void __init__overrided(boolean overrided)
    {
        this.overrided = overrided;
    }

    public void __init__permissionChecker(String permissionChecker)
    {
        this.permissionChecker = permissionChecker;
    }

    public void __init__propertyFqn(String propertyFqn)
    {
        this.propertyFqn = propertyFqn;
    }

    public void __init__required(Boolean required)
    {
        this.required = required;
    }

    public void __init__script(String script)
    {
        this.script = script;
    }

    public void __init__scriptForDefault(String scriptForDefault)
    {
        this.scriptForDefault = scriptForDefault;
    }

    /**
     * A script string and its ScriptInfo are filled by separate calls, and neither is derived from
     * the other, so the filler must set both to keep them in step.
     */
    public void __init__scriptForDefaultInfo(ScriptInfo scriptForDefaultInfo)
    {
        this.scriptForDefaultInfo = scriptForDefaultInfo;
    }

    public void __init__scriptForFiltration(String scriptForFiltration)
    {
        this.scriptForFiltration = scriptForFiltration;
    }

    public void __init__scriptForFiltrationInfo(ScriptInfo scriptForFiltrationInfo)
    {
        this.scriptForFiltrationInfo = scriptForFiltrationInfo;
    }

    public void __init__scriptInfo(ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    public void __init__searchAlias(String searchAlias)
    {
        this.searchAlias = searchAlias;
    }

    public void __init__searchAnalyzer(String searchAnalyzer)
    {
        this.searchAnalyzer = searchAnalyzer;
    }

    public void __init__searchBoost(Float searchBoost)
    {
        // Null leaves the boost unset; any float, including zero or a negative value, is stored as
        // given.
        this.searchBoost = searchBoost;
    }

    public void __init__searchSetting(SearchSetting searchSetting)
    {
        this.searchSetting = searchSetting;
    }

    public void __init__simpleSearchableForLicensed(Boolean simpleSearchableForLicensed)
    {
        this.simpleSearchableForLicensed = simpleSearchableForLicensed;
    }

    public void __init__simpleSearchableForNotLicensed(Boolean simpleSearchableForNotLicensed)
    {
        this.simpleSearchableForNotLicensed = simpleSearchableForNotLicensed;
    }

    public void __init__systemEditable(Boolean systemEditable)
    {
        this.systemEditable = systemEditable;
    }

    public void __init__systemRequired(Boolean systemRequired)
    {
        this.systemRequired = systemRequired;
    }

    public void __init__systemUnique(Boolean systemUnique)
    {
        this.systemUnique = systemUnique;
    }

    public void __init__template(String template)
    {
        this.template = template;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    /**
     * Stores the type by reference; nothing here sets the type's back-reference to this attribute.
     */
    public void __init__type(AttributeType type)
    {
        this.type = type;
    }

    public void __init__unique(Boolean unique)
    {
        this.unique = unique;
    }

    public void __init__useGenerationRule(Boolean useGenerationRule)
    {
        // Set separately from generationRule, so a rule can be stored while this flag is false or
        // null.
        this.useGenerationRule = useGenerationRule;
    }

    public void __init__viewPresentation(Presentation viewPresentation)
    {
        this.viewPresentation = viewPresentation;
    }

    public void __init__withDefaultValue(Boolean withDefaultValue)
    {
        // A Boolean separate from the primitive hasDefaultValue; neither is set from the other.
        this.withDefaultValue = withDefaultValue;
    }

    @Override
    public String getAccessor()
    {
        return accessor;
    }

    @Override
    public List<String> getAttrsUsedInCompOnFormScript()
    {
        // Returns the stored list itself, so a caller that changes it changes the snapshot's data.
        return attrsUsedInCompOnFormScript;
    }

    @Override
    public List<String> getAttrsUsedInScript()
    {
        return attrsUsedInScript;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getComputableOnFormScript()
    {
        return computableOnFormScript;
    }

    @Override
    public ScriptInfo getComputableOnFormScriptInfo()
    {
        return computableOnFormScriptInfo;
    }

    @Override
    public ClassFqn getDeclaredConcretMetaClass()
    {
        return declaredConcretMetaClass;
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return declaredMetaClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getDefaultValue()
    {
        // The caller picks T, and the unchecked cast checks nothing here, so a wrong choice fails
        // at the caller's assignment. For example, String s = getDefaultValue() with a stored Long
        // throws ClassCastException there.
        return (T)defaultValue;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String getDeterminer()
    {
        return determiner;
    }

    @Override
    public Presentation getEditPresentation()
    {
        return editPresentation;
    }

    @Override
    public String getExample()
    {
        return example;
    }

    @Override
    public Collection<Filter> getFilters()
    {
        // Returns the internal ArrayList as a Collection, not a copy.
        return filters;
    }

    @Override
    public AttributeFqn getFqn()
    {
        return fqn;
    }

    @Override
    public String getGenerationRule()
    {
        return generationRule;
    }

    @Override
    public boolean getHasDefaultValue()
    {
        // Reports the flag as filled, whether or not getDefaultValue returns null.
        return hasDefaultValue;
    }

    @Override
    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    @Override
    public MetaClassLite getMetaClassLite()
    {
        return metaClassLite;
    }

    @Override
    public String getPermissionChecker()
    {
        return permissionChecker;
    }

    @Override
    public String getPropertyFqn()
    {
        return propertyFqn;
    }

    @Override
    public String getScript()
    {
        return script;
    }

    @Override
    public String getScriptForDefault()
    {
        return scriptForDefault;
    }

    @Override
    public ScriptInfo getScriptForDefaultInfo()
    {
        return scriptForDefaultInfo;
    }

    @Override
    public String getScriptForFiltration()
    {
        return scriptForFiltration;
    }

    @Override
    public ScriptInfo getScriptForFiltrationInfo()
    {
        return scriptForFiltrationInfo;
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    @Override
    public String getSearchAlias()
    {
        return searchAlias;
    }

    @Override
    public String getSearchAnalyzer()
    {
        return searchAnalyzer;
    }

    @Override
    public Float getSearchBoost()
    {
        return searchBoost;
    }

    @Override
    public SearchSetting getSearchSetting()
    {
        return searchSetting;
    }

    @Override
    public String getTemplate()
    {
        return template;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public AttributeType getType()
    {
        return type;
    }

    @Override
    public Presentation getViewPresentation()
    {
        return viewPresentation;
    }

    @Override
    public Boolean isComposite()
    {
        return composite;
    }

    @Override
    public Boolean isComputable()
    {
        // Returns null until __init__computable is called; unboxing that null into a boolean
        // throws NullPointerException.
        return computable;
    }

    @Override
    public Boolean isComputableOnForm()
    {
        return computableOnForm;
    }

    @Override
    public Boolean isDefaultByScript()
    {
        return defaultByScript;
    }

    @Override
    public Boolean isDeterminable()
    {
        return determinable;
    }

    @Override
    public Boolean isEditable()
    {
        return editable;
    }

    @Override
    public Boolean isEditableInLists()
    {
        return editableInLists;
    }

    @Override
    public Boolean isExtendedSearchableForLicensed()
    {
        return extendedSearchableForLicensed;
    }

    @Override
    public Boolean isExtendedSearchableForNotLicensed()
    {
        return extendedSearchableForNotLicensed;
    }

    @Override
    public Boolean isFilteredByScript()
    {
        return filteredByScript;
    }

    @Override
    public boolean isHardcoded()
    {
        // False if never set, since the field is primitive.
        return hardcoded;
    }

    @Override
    public boolean isOverrided()
    {
        return overrided;
    }

    @Override
    public Boolean isRequired()
    {
        return required;
    }

    @Override
    public Boolean isSimpleSearchableForLicensed()
    {
        return simpleSearchableForLicensed;
    }

    @Override
    public Boolean isSimpleSearchableForNotLicensed()
    {
        return simpleSearchableForNotLicensed;
    }

    @Override
    public Boolean isSystemEditable()
    {
        return systemEditable;
    }

    @Override
    public Boolean isSystemRequired()
    {
        return systemRequired;
    }

    @Override
    public Boolean isSystemUnique()
    {
        return systemUnique;
    }

    @Override
    public Boolean isUnique()
    {
        return unique;
    }

    @Override
    public Boolean isUseGenerationRule()
    {
        return useGenerationRule;
    }

    @Override
    public Boolean isWithDefaultValue()
    {
        return withDefaultValue;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Comparison is left wholly to AttributeEqualsAdapter; hashCode below goes through the
        // same adapter, so any change to what counts as equal belongs there.
        return AttributeEqualsAdapter.equals(this, obj);
    }

    @Override
    public SearchSetting getSearchSettingWithoutAdding()
    {
        // Reads the same field as getSearchSetting; nothing is added or created when it is null.
        return searchSetting;
    }

    @Override
    public int hashCode()
    {
        return AttributeEqualsAdapter.hashCode(this);
    }

    @Override
    public String toString()
    {
        // Prints the lite metaclass fqn, a colon and the code. With no metaClassLite and code
        // title the result is "null:title", since string concatenation renders null as the word
        // null.
        return (null == metaClassLite ? null : metaClassLite.getFqn()) + ":" + code;
    }
}
