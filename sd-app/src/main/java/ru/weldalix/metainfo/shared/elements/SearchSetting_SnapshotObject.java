/*
 * Carries a client-side copy of one search setting. It holds identity fields (code, title,
 * attribute code, metaclass and declaring metaclass) and search tuning (alias, per-locale alias
 * map, analyzer and boost). It also holds four searchable flags, split by simple versus extended
 * search and licensed versus not licensed users. Fields are filled through the __init__ methods
 * and read through the SearchSetting getters, and extra properties live in the inherited
 * MapProperties.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Срез настройки поиска для передачи на клиент
 */
public class SearchSetting_SnapshotObject extends MapProperties implements SearchSetting, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String attrCode;
    /**
     * metaclass and declaredMetaClass are independent fields, and nothing here keeps them in step.
     */
    private ClassFqn metaclass;
    private ClassFqn declaredMetaClass;
    /**
     * The single alias and the per-locale map are separate fields set by separate calls; neither
     * is derived from the other.
     */
    private String searchAlias;
    private HashMap<String, String> searchAliasMap;
    private String searchAnalyzer;
    /**
     * Boxed, so an unset boost stays null, and callers must check before unboxing.
     */
    private Float searchBoost;
    /**
     * Each flag is a Boolean that stays null until its __init__ method runs, so unboxing a getter
     * result without a null check throws NullPointerException.
     */
    private Boolean simpleSearchableForLicensed;
    private Boolean simpleSearchableForNotLicensed;
    private Boolean extendedSearchableForLicensed;
    private Boolean extendedSearchableForNotLicensed;

    public SearchSetting_SnapshotObject()
    {
    }

    public void __init__attrCode(String attrCode)
    {
        this.attrCode = attrCode;
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__declaredMetaClass(ClassFqn declaredMetaClass)
    {
        this.declaredMetaClass = declaredMetaClass;
    }

    public void __init__extendedSearchableForLicensed(Boolean extendedSearchableForLicensed)
    {
        this.extendedSearchableForLicensed = extendedSearchableForLicensed;
    }

    public void __init__extendedSearchableForNotLicensed(Boolean extendedSearchableForNotLicensed)
    {
        this.extendedSearchableForNotLicensed = extendedSearchableForNotLicensed;
    }

    public void __init__metaclass(ClassFqn metaclass)
    {
        this.metaclass = metaclass;
    }

    public void __init__searchAlias(String searchAlias)
    {
        this.searchAlias = searchAlias;
    }

    public void __init__searchAliasMap(Map<String, String> searchAliasMap)
    {
        // Only the alias map is copied, and a null map stays null rather than becoming empty.
        this.searchAliasMap = null == searchAliasMap ? null : new HashMap<String, String>(searchAliasMap);
    }

    public void __init__searchAnalyzer(String searchAnalyzer)
    {
        this.searchAnalyzer = searchAnalyzer;
    }

    public void __init__searchBoost(Float searchBoost)
    {
        this.searchBoost = searchBoost;
    }

    public void __init__simpleSearchableForLicensed(Boolean simpleSearchableForLicensed)
    {
        this.simpleSearchableForLicensed = simpleSearchableForLicensed;
    }

    public void __init__simpleSearchableForNotLicensed(Boolean simpleSearchableForNotLicensed)
    {
        this.simpleSearchableForNotLicensed = simpleSearchableForNotLicensed;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    @Override
    public String getAttrCode()
    {
        return attrCode;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return declaredMetaClass;
    }

    @Override
    public ClassFqn getMetaclass()
    {
        return metaclass;
    }

    @Override
    public String getSearchAlias()
    {
        return searchAlias;
    }

    @Override
    public Map<String, String> getSearchAliasMap()
    {
        // Returns the stored map itself, not a further copy.
        return searchAliasMap;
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
    public String getTitle()
    {
        return title;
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
    public String toString()
    {
        // Gives the code, or null if __init__code was never called.
        return code;
    }
}
