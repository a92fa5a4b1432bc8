/*
 * Represents an attribute as declared on a metaclass, with its settings kept in the cache node.
 * The accessor, filters and the hardcoded, system-required and system-unique flags are read and
 * written through that node. Each flag reads as true only when Boolean.TRUE is stored. Edit and
 * view presentations are always returned, in contrast to overrides, which return them only when
 * defined. initCacheNode also prepares the "typeProperties" section that AttributeTypeImpl reads.
 */
package ru.weldalix.metainfo.server.spi.elements;

import java.util.Collection;

import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.HasAccessor;
import ru.weldalix.metainfo.shared.elements.HasHardcoded;
import ru.weldalix.metainfo.shared.elements.HasSystemRequired;
import ru.weldalix.metainfo.shared.elements.HasSystemUnique;

/**
 * Implements declared attribute
 * 
 */
public class DeclaredAttributeImpl extends AbstractAttributeInfo implements HasSystemRequired, HasHardcoded, HasAccessor,
        HasSystemUnique
{
	/**
	 * DeclaredAttibuteImpl
	 * 
	 * @param metaclass
	 */
	public DeclaredAttributeImpl(MetaClassImpl metaclass)
	{
		super(metaclass);
	}

	/**
	 * 
	 * @param metaclass
	 * @param node
	 */
	public DeclaredAttributeImpl(MetaClassImpl metaclass, CacheNodeAdapter node)
	{
		super(metaclass, node);
	}

	public String getAccessor()
	{
		return (String)getCacheNode().getProperty(ACCESSOR_KEY);
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo#getEditPresentation()
     */
	@Override
	public PresentationImpl getEditPresentation()
	{
		// Always returns a presentation view, even when nothing has been stored under this key.
		return new PresentationImpl(getCacheNode(), "editPresentation");
	}

	@SuppressWarnings("unchecked")
	public Collection<Filter> getFilters()
	{
		// The unchecked cast returns whatever setFilters last stored.
		return (Collection<Filter>)getCacheNode().getProperty(FILTERS_KEY);
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo#getViewPresentation()
     */
	@Override
	public PresentationImpl getViewPresentation()
	{
		return new PresentationImpl(getCacheNode(), "viewPresentation");
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.metainfo.server.spi.elements.AbstractAttributeInfo#initCacheNode(ru.weldalix.core.server.cache.CacheNodeAdapter)
     */
	@Override
	public void initCacheNode(CacheNodeAdapter cacheNode)
	{
		super.initCacheNode(cacheNode);
		// This uses the same key as AttributeTypeImpl.TYPE_PROPERTIES, and it is registered after
		// the superclass has set up the node.
		cacheNode.initMultiProperties("typeProperties");
	}

	public boolean isHardcoded()
	{
		return Boolean.TRUE.equals(getCacheNode().getProperty(HARDCODED_KEY));
	}

	public Boolean isSystemRequired()
	{
		// Although the return type is Boolean, the value is never null: a missing or null entry
		// gives false.
		return Boolean.TRUE.equals(getCacheNode().getProperty(SYSTEM_REQUIRED_KEY));
	}

	public Boolean isSystemUnique()
	{
		return Boolean.TRUE.equals(getCacheNode().getProperty(SYSTEM_UNIQUE_KEY));
	}

	public void setAccessor(String accessorName)
	{
		getCacheNode().putProperty(ACCESSOR_KEY, accessorName);
	}

	public void setFilters(Collection<Filter> filters)
	{
		getCacheNode().putProperty(FILTERS_KEY, filters);
	}

	public void setHardcoded(boolean system)
	{
		getCacheNode().putProperty(HARDCODED_KEY, system);
	}

	public void setSystemRequired(Boolean value)
	{
		// A null value is stored as is and later reads back as false.
		getCacheNode().putProperty(SYSTEM_REQUIRED_KEY, value);
	}

	public void setSystemUnique(Boolean value)
	{
		getCacheNode().putProperty(SYSTEM_UNIQUE_KEY, value);
	}

	/** Key for filters */
	private static final String FILTERS_KEY = "filters";
	/** Key for system required */
	private static final String SYSTEM_REQUIRED_KEY = "systemRequired";
	/** Ключ признака системности */
	private static final String HARDCODED_KEY = "hardcoded";
	/** Key for system unique */
	private static final String SYSTEM_UNIQUE_KEY = "systemUnique";
	/** Key for accessor */
	private static final String ACCESSOR_KEY = "accessor";

}
