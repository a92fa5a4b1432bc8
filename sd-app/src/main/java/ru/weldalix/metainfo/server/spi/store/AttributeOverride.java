/*
 * A JAXB-bound record of per-attribute settings, keyed by a required code, that is read from and
 * written to XML through its fields in the order fixed by propOrder. Plain settings are nullable
 * wrappers with direct getters and setters, and the list getters create their list on first use,
 * so callers never get null. Search-related values are redirected: the deprecated search setters
 * write into a SearchSetting that is created lazily, while the matching annotated getters return
 * only null or an empty list. Set the code before any search setter runs, because the lazily
 * created SearchSetting copies it.
 */
package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.elements.HasComputableOnForm;
import ru.weldalix.metainfo.shared.elements.HasDefaultByScript;
import ru.weldalix.metainfo.shared.elements.HasFilteredByScript;
import ru.weldalix.metainfo.shared.elements.HasScript;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Every name in propOrder must match a mapped field or an annotated getter, and this list includes
 * the getter-only search elements next to the fields, so a rename in either place must be made in
 * both.
 */
@XmlType(
    name = "AttributeOverride",
    propOrder = {"code", "computable", "editable", "editableInLists", "required", "unique", "determinable", "title",
            "description", "example", "script", "determiner", "filteredByScript", "scriptForFiltration",
            "computableOnForm", "computableOnFormScript", "attrsUsedInCompOnFormScript", "attrsUsedInScript",
            "viewPresentation", "editPresentation", "generationRule", "useGenerationRule", "template", "defaultValue",
            "defaultByScript", "scriptForDefault", "searchableForLicensed", "searchableForNotLicensed", "extendedSearch",
            "searchAlias", "searchAnalizer", "searchBoost", "searchSetting", "scriptInfo", "scriptForFiltrationInfo",
            "computableOnFormScriptInfo", "scriptForDefaultInfo"})
@XmlAccessorType(XmlAccessType.FIELD)
public class AttributeOverride implements HasCode, HasScript, HasComputableOnForm, HasDefaultByScript,
        HasFilteredByScript
{
    // This is the only element marked required in the schema. It is also copied into the
    // SearchSetting when getSearchSetting first creates it.
    @XmlElement(required = true)
    protected String code;
    // Each flag is a Boolean wrapper, so null is a possible value that stays distinct from false,
    // and callers that unbox these values must check for null first.
    protected Boolean computable;
    protected Boolean editable;
    protected Boolean editableInLists;
    protected Boolean required;
    protected Boolean unique;
    // The three localized text lists are created lazily by their getters, and nothing in this
    // class assigns them any other way.
    protected ArrayList<LocalizedString> title;
    protected ArrayList<LocalizedString> description;
    protected ArrayList<LocalizedString> example;
    protected String script;
    protected ScriptInfo scriptInfo;
    protected Boolean filteredByScript;
    protected String scriptForFiltration;
    protected ScriptInfo scriptForFiltrationInfo;
    protected Boolean computableOnForm;
    protected String computableOnFormScript;
    protected ScriptInfo computableOnFormScriptInfo;
    // This list has a setter that stores the caller's list directly, unlike attrsUsedInScript just
    // below, which is an ArrayList that only its lazy getter ever assigns.
    protected List<String> attrsUsedInCompOnFormScript;
    protected Boolean defaultByScript;
    protected String scriptForDefault;
    protected ScriptInfo scriptForDefaultInfo;
    protected Boolean determinable;
    protected String determiner;
    protected ArrayList<String> attrsUsedInScript;
    protected Presentation viewPresentation;
    protected Presentation editPresentation;
    protected String generationRule;
    protected Boolean useGenerationRule;
    protected String template;
    protected AnyType defaultValue;

    // This field has no element annotation of its own, so under field access it is marshalled like
    // the other fields, and the deprecated search setters fill it through getSearchSetting.
    protected SearchSetting searchSetting;

    @Override
    public List<String> getAttrsUsedInCompOnFormScript()
    {
        // The getter returns the live list rather than a copy, so adding to the result changes
        // this object, and an unset field becomes an empty list on first call.
        if (attrsUsedInCompOnFormScript == null)
        {
            attrsUsedInCompOnFormScript = new ArrayList<String>();
        }
        return attrsUsedInCompOnFormScript;
    }

    @Override
    public List<String> getAttrsUsedInScript()
    {
        if (attrsUsedInScript == null)
        {
            attrsUsedInScript = new ArrayList<String>();
        }
        return attrsUsedInScript;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    // Returns the same field as isComputableOnForm, so both methods always agree.
    public Boolean getCompubleOnForm()
    {
        return computableOnForm;
    }

    /**
     * Gets the value of the computableOnFormScript property.
     * 
     * @return possible object is {@link String }
     */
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

    // The value is null until setDefaultValue stores one.
    @Nullable
    public AnyType getDefaultValue()
    {
        return defaultValue;
    }

    public List<LocalizedString> getDescription()
    {
        if (description == null)
        {
            description = new ArrayList<LocalizedString>();
        }
        return description;
    }

    public String getDeterminer()
    {
        return determiner;
    }

    public Presentation getEditPresentation()
    {
        return editPresentation;
    }

    public List<LocalizedString> getExample()
    {
        if (example == null)
        {
            example = new ArrayList<LocalizedString>();
        }
        return example;
    }

    public String getGenerationRule()
    {
        return generationRule;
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

    // Always returns a new empty list, so marshalling writes no searchAlias elements, and anything
    // a caller adds to the returned list is lost.
    @XmlElement(name = "searchAlias")
    public List<LocalizedString> getSearchAlias()
    {
        return new ArrayList<>();
    }

    // This getter and the other deprecated search getters always return null, so their elements
    // are left out when marshalling. Their setters forward any incoming value into
    // getSearchSetting() instead of a field of this class.
    @Deprecated
    @XmlElement(name = "searchAnalizer")
    public String getSearchAnalizer()
    {
        return null;
    }

    @Deprecated
    @XmlElement(name = "searchBoost")
    public Float getSearchBoost()
    {
        return null;
    }

    // The setting is created on first call and gets both its attrCode and code from this object's
    // current code. If the code is null or changes afterwards, the stored setting keeps the old
    // value; for example, calling setSearchBoost before setCode("x") leaves both codes null. Later
    // calls return the same instance until setSearchSetting replaces it.
    public SearchSetting getSearchSetting()
    {
        if (searchSetting == null)
        {
            searchSetting = new SearchSetting();
            searchSetting.setAttrCode(code);
            searchSetting.setCode(code);
        }

        return searchSetting;
    }

    public String getTemplate()
    {
        return template;
    }

    public List<LocalizedString> getTitle()
    {
        if (title == null)
        {
            title = new ArrayList<LocalizedString>();
        }
        return title;
    }

    public Presentation getViewPresentation()
    {
        return viewPresentation;
    }

    public Boolean isComputable()
    {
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

    public Boolean isDeterminable()
    {
        return determinable;
    }

    public Boolean isEditable()
    {
        return editable;
    }

    public Boolean isEditableInLists()
    {
        return editableInLists;
    }

    @Deprecated
    @XmlElement(name = "extendedSearch")
    @Nullable
    public Boolean isExtendedSearch()
    {
        return null;
    }

    @Override
    public Boolean isFilteredByScript()
    {
        return filteredByScript;
    }

    public Boolean isRequired()
    {
        return required;
    }

    @Deprecated
    @XmlElement(name = "searchableForLicensed")
    @Nullable
    public Boolean isSearchableForLicensed()
    {
        return null;
    }

    @Deprecated
    @XmlElement(name = "searchableForNotLicensed")
    @Nullable
    public Boolean isSearchableForNotLicensed()
    {
        return null;
    }

    public Boolean isUnique()
    {
        return unique;
    }

    public Boolean isUseGenerationRule()
    {
        return useGenerationRule;
    }

    // The caller's list becomes this object's list without a copy, so later changes made through
    // either reference show in both. Passing null makes the next getter call start a new empty
    // list.
    public void setAttrsUsedInCompOnFormScript(List<String> attrs)
    {
        attrsUsedInCompOnFormScript = attrs;
    }

    public void setCode(String value)
    {
        this.code = value;
    }

    public void setComputable(Boolean computable)
    {
        this.computable = computable;
    }

    public void setComputableOnForm(Boolean value)
    {
        this.computableOnForm = value;
    }

    public void setComputableOnFormScript(String script)
    {
        this.computableOnFormScript = script;
    }

    public void setComputableOnFormScriptInfo(@Nullable ScriptInfo computableOnFormScriptInfo)
    {
        this.computableOnFormScriptInfo = computableOnFormScriptInfo;
    }

    public void setDefaultByScript(Boolean defaultByScript)
    {
        this.defaultByScript = defaultByScript;
    }

    public void setDefaultValue(AnyType value)
    {
        this.defaultValue = value;
    }

    public void setDeterminable(Boolean determinable)
    {
        this.determinable = determinable;
    }

    public void setDeterminer(String determiner)
    {
        this.determiner = determiner;
    }

    public void setEditable(Boolean value)
    {
        this.editable = value;
    }

    public void setEditableInLists(Boolean value)
    {
        this.editableInLists = value;
    }

    public void setEditPresentation(Presentation value)
    {
        this.editPresentation = value;
    }

    // This and the following search setters pass through getSearchSetting, so the first of them to
    // run creates the setting and fixes its codes.
    public void setExtendedSearch(Boolean extendedSearchable)
    {
        getSearchSetting().setExtendedSearch(extendedSearchable);
    }

    public void setFilteredByScript(Boolean filteredByScript)
    {
        this.filteredByScript = filteredByScript;
    }

    public void setGenerationRule(String value)
    {
        this.generationRule = value;
    }

    public void setRequired(Boolean value)
    {
        this.required = value;
    }

    public void setScript(String script)
    {
        this.script = script;
    }

    public void setScriptForDefault(String scriptForDefault)
    {
        this.scriptForDefault = scriptForDefault;
    }

    public void setScriptForDefaultInfo(@Nullable ScriptInfo scriptForDefaultInfo)
    {
        this.scriptForDefaultInfo = scriptForDefaultInfo;
    }

    public void setScriptForFiltration(String scriptForFiltration)
    {
        this.scriptForFiltration = scriptForFiltration;
    }

    public void setScriptForFiltrationInfo(@Nullable ScriptInfo scriptForFiltrationInfo)
    {
        this.scriptForFiltrationInfo = scriptForFiltrationInfo;
    }

    public void setScriptInfo(@Nullable ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    public void setSearchableForLicensed(Boolean searchableForLicensed)
    {
        // The licensed flag is stored on the setting as its simple-search flag, and
        // isSearchableForLicensed still returns null.
        getSearchSetting().setSimpleSearchableForLicensed(searchableForLicensed);
    }

    public void setSearchableForNotLicensed(Boolean searchableForNotLicensed)
    {
        getSearchSetting().setSimpleSearchableForNotLicensed(searchableForNotLicensed);
    }
    
    public void setSearchAnalizer(String searchAnalizer)
    {
        getSearchSetting().setSearchAnalizer(searchAnalizer);
    }
    
    public void setSearchBoost(Float searchBoost)
    {
        getSearchSetting().setSearchBoost(searchBoost);
    }

    // This replaces any lazily created setting, together with the values the deprecated setters
    // put into it. Passing null makes the next search access build a fresh setting from the
    // current code.
    public void setSearchSetting(SearchSetting searchSetting)
    {
        this.searchSetting = searchSetting;
    }

    public void setTemplate(String template)
    {
        this.template = template;
    }

    public void setUnique(Boolean value)
    {
        this.unique = value;
    }

    public void setUseGenerationRule(Boolean value)
    {
        this.useGenerationRule = value;
    }

    public void setViewPresentation(Presentation value)
    {
        this.viewPresentation = value;
    }
}
