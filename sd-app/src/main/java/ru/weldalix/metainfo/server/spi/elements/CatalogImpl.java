/*
 * Describes a catalog whose settings are all kept in a cache node: code, flags, item metaclass
 * FQN, and localized title and description, each with a separate override property. The item
 * metaclass is resolved lazily from the stored FQN string through the metainfo service and then
 * cached. Plain title and description setters write to the override property when the item
 * metaclass is hardcoded, and to the base value otherwise. The language for those setters comes
 * from the current Spring locale.
 */
package ru.weldalix.metainfo.server.spi.elements;

import org.springframework.context.i18n.LocaleContextHolder;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.core.server.cache.HasCacheNodeAdapter;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Standard implementation of Catalog
 * 
 */
public class CatalogImpl implements Catalog, HasCacheNodeAdapter<CacheNodeAdapter>
{
	/**
	 * Constructor
	 * 
	 * @param service
	 */
	public CatalogImpl(MetainfoServiceBean service)
	{
		// This constructor leaves cacheNode null, so initCacheNode must run before any accessor or
		// setter touches the node.
		this.service = service;
	}

	/**
	 * Constructor
	 * 
	 * @param service
	 * @param cacheNode
	 */
	public CatalogImpl(MetainfoServiceBean service, CacheNodeAdapter cacheNode)
	{
		this.service = service;
		this.cacheNode = cacheNode;
	}

	public void addDescription(String lang, String value)
	{
		ElementHelper.addLocalizedValue(cacheNode, DESCRIPTION, lang, value);
	}

	public void addTitle(String lang, String value)
	{
		ElementHelper.addLocalizedValue(cacheNode, TITLE, lang, value);
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.core.server.cache.HasCacheNodeAdapter#getCacheNode()
     */
	@Override
	public CacheNodeAdapter getCacheNode()
	{
		return cacheNode;
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.Catalog#getCode()
     */
	@Override
	public String getCode()
	{
		return (String)cacheNode.getProperty(CODE_KEY);
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.Catalog#getDescription()
     */
	@Override
	public String getDescription()
	{
		// Base and override properties are both passed to ElementHelper, which picks the localized
		// value.
		return ElementHelper.getLocalizedValue(getDescriptionAsProperties(), getDescriptionOverrideAsProperties());
	}

	public IProperties getDescriptionAsProperties()
	{
		// A new adapter view over the node's description section is created on each call.
		return new CachePropertiesAdapter(cacheNode, DESCRIPTION);
	}

	public IProperties getDescriptionOverrideAsProperties()
	{
		return new CachePropertiesAdapter(cacheNode, DESCRIPTION_OVERRIDE);
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.Catalog#getItemMetaClass()
     */
	@Override
	public MetaClassLite getItemMetaClass()
	{
		// Resolved only once; later calls return the cached object until setItemMetaClassFqn
		// clears it.
		if(itemMetaClass == null)
		{
			String itemMetaClassFqn = (String)cacheNode.getProperty(ITEM_METACLASS_FQN_KEY);
			// parseNullSafe is used because the FQN property may be absent.
			ClassFqn metaClass = ClassFqn.parseNullSafe(itemMetaClassFqn);
			itemMetaClass = service.getMetaClass(metaClass);
		}
		return itemMetaClass;
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.Catalog#getTitle()
     */
	@Override
	public String getTitle()
	{
		return ElementHelper.getLocalizedValue(getTitleAsProperties(), getTitleOverrideAsProperties());
	}

	public IProperties getTitleAsProperties()
	{
		return new CachePropertiesAdapter(cacheNode, TITLE);
	}

	public IProperties getTitleOverrideAsProperties()
	{
		return new CachePropertiesAdapter(cacheNode, TITLE_OVERRIDE);
	}

    /* (non-Javadoc)
     * @see ru.weldalix.core.server.cache.HasCacheNodeAdapter#initCacheNode(ru.weldalix.core.server.cache.CacheNodeAdapter)
     */
	@Override
	public void initCacheNode(CacheNodeAdapter cacheNode)
	{
		this.cacheNode = cacheNode;
		// Registers the four localized keys as multi-properties on the newly attached node.
		cacheNode.initMultiProperties(DESCRIPTION, DESCRIPTION_OVERRIDE, TITLE, TITLE_OVERRIDE);
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.Catalog#isFlat()
     */
	@Override
	public boolean isFlat()
	{
		Object value = cacheNode.getProperty(FLAT_KEY);
		// An absent or non-Boolean value counts as false.
		return Boolean.TRUE.equals(value);
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.metainfo.shared.elements.HasHardcoded#isHardcoded()
     */
	@Override
	public boolean isHardcoded()
	{
		// Resolving this may trigger the lazy item metaclass lookup through the service.
		return getItemMetaClass().isHardcoded();
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.Catalog#isWithFolders()
     */
	@Override
	public boolean isWithFolders()
	{
		Object value = cacheNode.getProperty(WITH_FOLDERS_KEY);
		return Boolean.TRUE.equals(value);
	}

	public void setCode(String code)
	{
		cacheNode.putProperty(CODE_KEY, code);
	}

	public void setDescription(String description)
	{
		// Only the language part of the locale is used, so a Russian locale with a region still
		// gives "ru".
		String language = LocaleContextHolder.getLocale().getLanguage();
		if(isHardcoded())
		{
			// For a hardcoded catalog the base description is left untouched and the value goes to
			// the override.
			addDescriptionOverride(language, description);
			return;
		}
		addDescription(language, description);
	}

	public void setDescriptionOverride(String description)
	{
		String language = LocaleContextHolder.getLocale().getLanguage();
		// Writes to the override whether or not the catalog is hardcoded.
		addDescriptionOverride(language, description);
	}

	public void setFlat(boolean value)
	{
		cacheNode.putProperty(FLAT_KEY, value);
	}

	public void setItemMetaClass(MetaClassImpl metaClass)
	{
		itemMetaClass = metaClass;
		// The cached object and the stored FQN string are updated together so that they match.
		cacheNode.putProperty(ITEM_METACLASS_FQN_KEY, metaClass.getFqn().toString());
	}

	public void setItemMetaClassFqn(ClassFqn itemMetaClassFqn)
	{
		// Clearing the cached object makes the next getItemMetaClass resolve the new FQN.
		this.itemMetaClass = null;
		cacheNode.putProperty(ITEM_METACLASS_FQN_KEY, itemMetaClassFqn.toString());
	}

	public void setTitle(String title)
	{
		String language = LocaleContextHolder.getLocale().getLanguage();
		if(isHardcoded())
		{
			// Same rule as setDescription: a hardcoded catalog keeps its base title and the value
			// goes to the override.
			addTitleOverride(language, title);
			return;
		}
		addTitle(language, title);
	}

	public void setWithFolders(boolean value)
	{
		cacheNode.putProperty(WITH_FOLDERS_KEY, value);
	}

	@Override
	public String toString()
	{
		// Includes the localized title, so this needs an initialized cache node.
		return "Catalog [code=" + getCode() + ", title=" + getTitle() + "]";
	}

	/**
	 * Добавление локализованного описания переопределения каталога.
	 * 
	 * @param lang
	 * @param value
	 */
	private void addDescriptionOverride(String lang, String value)
	{
		ElementHelper.addLocalizedValueOverride(cacheNode, DESCRIPTION_OVERRIDE, lang, value);
	}

	/**
	 * Добавление локализованного имени переопределения каталога.
	 * 
	 * @param lang
	 * @param value
	 */
	private void addTitleOverride(String lang, String value)
	{
		ElementHelper.addLocalizedValueOverride(cacheNode, TITLE_OVERRIDE, lang, value);
	}

	/** Key for item metaclass */
	public static final String ITEM_METACLASS_FQN_KEY = "itemMetaClassFqn";
	/** Key for code */
	public static final String CODE_KEY = "code";
	/** Key for overridden title */
	private static final String TITLE_OVERRIDE = "titleOverride";
	/** Key for title */
	private static final String TITLE = "title";
	/** Key for overridden description */
	private static final String DESCRIPTION_OVERRIDE = "descriptionOverride";
	/** Key for description */
	private static final String DESCRIPTION = "description";
	/** Key for 'flat' option */
	private static final String FLAT_KEY = "flat";
	/** Key for 'with folders' option */
	private static final String WITH_FOLDERS_KEY = "withFolders";

	/** Service */
	private final MetainfoServiceBean service;
	/** MetaClass for items */
	private MetaClassImpl itemMetaClass;
	/** Cache node */
	private CacheNodeAdapter cacheNode;
}
