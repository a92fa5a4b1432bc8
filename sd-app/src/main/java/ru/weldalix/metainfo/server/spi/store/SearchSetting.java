package ru.weldalix.metainfo.server.spi.store;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchSetting", propOrder = {"searchableForLicensed", "searchableForNotLicensed", "extendedSearch", "simpleSearchableForLicensed",
        "simpleSearchableForNotLicensed", "extendedSearchableForNotLicensed", "extendedSearchableForLicensed",  "searchAlias", "searchAnalizer", "searchBoost",
        "code", "declaredMetaClass", "title", "attrCode"})
public class SearchSetting implements HasCode
{
	// Mirrors the owning attribute's code when the setting is created by
	// UserAttribute.getSearchSetting.
	protected String code;

	protected String attrCode;

	protected ArrayList<LocalizedString> title;
	
	// Boxed flags start at false, but a setter or the XML input can still make them null, and
	// updateExtendedSearch would then throw on unboxing.
	protected Boolean simpleSearchableForLicensed = false;
	
	protected Boolean simpleSearchableForNotLicensed = false;
	
	protected Boolean extendedSearchableForLicensed = false;
	
	protected Boolean extendedSearchableForNotLicensed = false;

	protected ArrayList<LocalizedString> searchAlias;

	protected String searchAnalizer;

	// Default weight is 1.0 when the XML carries no boost.
	protected Float searchBoost = 1.0f;

	protected String declaredMetaClass;

	// Transient, so it is never written out; it only holds the legacy extendedSearch value read in
	// so that the per-license flags can be derived from it.
	private transient Boolean oldExtendedSearch=false;

	/**
	 * @return код аттрибута
	 */
	public String getAttrCode()
	{
		return attrCode;
	}

	/**
	 * @return код
	 */
	@Override
	public String getCode()
	{
		return code;
	}

	/**
	 * объявленный класс
	 */
	public String getDeclaredMetaClass()
	{
		return this.declaredMetaClass;
	}

	/**
	 * @return синонимы для поиска
	 */
	public List<LocalizedString> getSearchAlias()
	{

		// Created lazily, so callers always get a live, mutable list and never null.
		if (this.searchAlias == null)
			this.searchAlias = new ArrayList<>();
		
		return this.searchAlias;
	}

	/**
	 * @return код аналайзера
	 */
	public String getSearchAnalizer()
	{
		return this.searchAnalizer;
	}

	/**
	 * @return вес аттрибута при поиске
	 */
	public Float getSearchBoost()
	{
		return this.searchBoost;
	}

	/**
	 * @return локализованное название аттрибута
	 */
	public List<LocalizedString> getTitle()
	{
		// Created lazily in the same way as the alias list; items added to the returned list are
		// stored in this object.
		if (this.title == null)
			this.title = new ArrayList<>();

		return this.title;
	}

	/**
	 * @return признак наличия расширенного поиска на аттрибуте
	 * @deprecated используйте {@see #isExtendedSearchableForLicensed()} или
	 *             {@see #isExtendedSearchableForNotLicensed()}
	 */
	@Deprecated
	@XmlElement(name = "extendedSearch")
	public Boolean isExtendedSearch()
	{
		// Always null, so the legacy extendedSearch element is never written back out.
		return null;
	}

	/**
	 * @return признак наличия расширенного поиска на аттрибуте, для
	 *         лицензированных пользователей
	 */
	public Boolean isExtendedSearchableForLicensed()
	{
        return this.extendedSearchableForLicensed;
	}

	/**
	 * @return признак наличия расширенного поиска на аттрибуте, для нелицензированных пользователей
	 */
	public Boolean isExtendedSearchableForNotLicensed()
	{
        return this.extendedSearchableForNotLicensed;
	}

	/**
	 * @return признак наличия обычного поиска на аттрибуте, для лицензированных пользователей
	 * @deprecated используйте {@see #isSimpleSearchableForLicensed()}
	 */
	@Deprecated
	@XmlElement(name = "searchableForLicensed")
	public Boolean isSearchableForLicensed()
	{
		// Always null; the legacy value is moved into simpleSearchableForLicensed on read and is
		// never written back.
		return null;
	}

	/**
	 * @return признак наличия обычного поиска на аттрибуте, для нелицензированных пользователей
	 * @deprecated используйте {@see #isSimpleSearchableForNotLicensed()}
	 */
	@Deprecated
	@XmlElement(name = "searchableForNotLicensed")
	public Boolean isSearchableForNotLicensed()
	{
		return null;
	}

	/**
	 * @return признак наличия обычного поиска на аттрибуте, для лицензированных пользователей
	 */
	public Boolean isSimpleSearchableForLicensed()
	{
        return this.simpleSearchableForLicensed;
	}

	/**
	 * @return признак наличия обычного поиска на аттрибуте, для нелицензированных пользователей
	 */
	public Boolean isSimpleSearchableForNotLicensed()
	{
        return this.simpleSearchableForNotLicensed;
	}

	/**
	 * Устанавливает код аттрибута
	 */
	public void setAttrCode(String attrCode)
	{
		this.attrCode = attrCode;
	}

	/**
	 * Устанавливает код
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * Сохранение объявленного класса
	 */
	public void setDeclaredMetaClass(String declaredMetaClass)
	{
		this.declaredMetaClass = declaredMetaClass;
	}

	/**
	 * Устанавливает признак наличия расширенного поиска на аттрибуте
     * (используйте {@see #setExtendedSearchableForLicensed(Boolean)} и {@see #setExtendedSearchableForNotLicensed(Boolean)})
	 */
	public void setExtendedSearch(Boolean extendedSearch)
	{
	    // Keep the legacy flag so that a later setSearchableFor* call can recompute the extended
	    // flags from it.
	    oldExtendedSearch = extendedSearch;
	    // The result depends on order. If extendedSearch arrives before the simple flags, each
	    // simple setter recomputes the extended flags. If it arrives after, this call does it. For
	    // example, extendedSearch=true with searchableForLicensed=true and
	    // searchableForNotLicensed=false gives extended true for licensed users and false for
	    // others.
	    updateExtendedSearch();
	}

    /**
     * Устанавливает признак наличия расширенного поиска на аттрибуте, для лицензированных пользователей
     */
    public void setExtendedSearchableForLicensed(Boolean extendedSearchableForLicensed)
    {
        this.extendedSearchableForLicensed = extendedSearchableForLicensed;
    }

    /**
     * Устанавливает признак наличия расширенного поиска на аттрибуте, для нелицензированных пользователей
     */
    public void setExtendedSearchableForNotLicensed(Boolean extendedSearchableForNotLicensed)
    {
        this.extendedSearchableForNotLicensed = extendedSearchableForNotLicensed;
    }

    /**
     * Устанавливает признак наличия обычного поиска на аттрибуте, для лицензированных пользователей
     * (используйте {@see #setSimpleSearchableForLicensed(Boolean)})
     */
    public void setSearchableForLicensed(Boolean searchableForLicensed)
    {
        // The extended flags are recomputed after every legacy simple-flag change, so they never
        // stay true once simple search is turned off.
        setSimpleSearchableForLicensed(searchableForLicensed);
        updateExtendedSearch();
    }

    /**
     * Устанавливает признак наличия обычного поиска на аттрибуте, для нелицензированных пользователей
     * (используйте {@see #setSimpleSearchableForNotLicensed(Boolean)})
     */
    public void setSearchableForNotLicensed(Boolean searchableForNotLicensed)
    {
        setSimpleSearchableForNotLicensed(searchableForNotLicensed);
        updateExtendedSearch();
    }

	/**
	 * Устанавливает синонимы для поиска
	 */
	public void setSearchAlias(ArrayList<LocalizedString> searchAlias)
	{
		this.searchAlias = searchAlias;
	}

	/**
	 * Устанавливает код аналайзера
	 */
	public void setSearchAnalizer(String searchAnalizer)
	{
		this.searchAnalizer = searchAnalizer;
	}

	/**
	 * Устанавливает вес аттрибута при поиске
	 */
	public void setSearchBoost(Float searchBoost)
	{
		this.searchBoost = searchBoost;
	}

    /**
     * Устанавливает признак наличия обычного поиска на аттрибуте, для лицензированных пользователей
     */
    public void setSimpleSearchableForLicensed(Boolean simpleSearchableForLicensed)
    {
        this.simpleSearchableForLicensed = simpleSearchableForLicensed;
    }

    /**
     * Устанавливает признак наличия обычного поиска на аттрибуте, для нелицензированных пользователей
     */
    public void setSimpleSearchableForNotLicensed(Boolean simpleSearchableForNotLicensed)
    {
        this.simpleSearchableForNotLicensed = simpleSearchableForNotLicensed;
    }

    /**
	 * Устанавливает локализованное название аттрибута
	 */
	public void setTitle(ArrayList<LocalizedString> title)
	{
		this.title = title;
	}

	/**
	 * Устанавливает признак расширенного поиска у аттрибутов
	 */
	private void updateExtendedSearch()
	{
	    // Extended search is on only when simple search is on for the same user group and the
	    // legacy extendedSearch flag is set. This overwrites any value set directly through
	    // setExtendedSearchableFor*. A null simple flag or a null oldExtendedSearch throws
	    // NullPointerException on unboxing.
	    setExtendedSearchableForLicensed(isSimpleSearchableForLicensed() && oldExtendedSearch);
	    setExtendedSearchableForNotLicensed(isSimpleSearchableForNotLicensed() && oldExtendedSearch);
	}

}
