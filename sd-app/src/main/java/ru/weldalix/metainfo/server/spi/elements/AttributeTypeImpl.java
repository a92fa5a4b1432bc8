/*
 * Represents an attribute's type, stored in the "typeProperties" section of the attribute's cache
 * node. The code is read and written there. Permitted types are delegated to the owning
 * attribute's cache. Permitted types for a back link are computed by a PermittedTypeRelationUtils
 * bean, which is fetched from Spring on first construction and kept in a static field shared by
 * all instances.
 */
package ru.weldalix.metainfo.server.spi.elements;

import java.util.Set;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.permittedtyperelation.PermittedTypeRelationUtils;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.CachePropertiesAdapter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.adapters.AttributeTypeCastAdapter;

/**
 * Implements attribute type
 * 
 */
public class AttributeTypeImpl extends CachePropertiesAdapter implements AttributeType
{
	/**
	 * Permitted type relation service
	 */
	private static PermittedTypeRelationUtils permittedTypeRelationUtils;

	/**
	 * Constructor
	 * 
	 * @param attribute
	 * @param element
	 */
	public AttributeTypeImpl(AttributeImpl attribute, CacheNodeAdapter element)
	{
		super(element, TYPE_PROPERTIES);
		// The lookup runs only while the static field is still null, so the Spring context must be
		// available the first time a type is constructed.
		if(null == permittedTypeRelationUtils)
		{
			permittedTypeRelationUtils = SpringContext.getInstance().getBean(PermittedTypeRelationUtils.class);
		}
		this.attribute = attribute;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends AttributeType> T cast()
	{
		// The cast is unchecked; the caller's T must match what AttributeTypeCastAdapter returns,
		// or a ClassCastException surfaces at the call site.
		return (T)AttributeTypeCastAdapter.process(this);
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.AttributeType#getAttribute()
     */
	@Override
	public AttributeImpl getAttribute()
	{
		return attribute;
	}

    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.AttributeType#getCode()
     */
	@Override
	public String getCode()
	{
		// The code is read from the type-properties section, not from the attribute's own node.
		return (String)getProperty(CODE);
	}

	public MetaClass getMetaClass() {
		return attribute.getMetaClass();
	}
	
    /* (non-Javadoc)
     * @see ru.weldalix.metainfo.shared.elements.AttributeType#getPermittedTypes()
     */
	@Override
	public Set<ClassFqn> getPermittedTypes()
	{
		return attribute.getPermittedTypesCache();
	}

	public Set<ClassFqn> getPermittedTypesForBackLink(ClassFqn backClassFqn)
	{
		// Passes the back class, this attribute's code and the owning metaclass's FQN, in that
		// order.
		return permittedTypeRelationUtils.getSlaves(backClassFqn, getAttribute().getCode(), getMetaClass().getFqn());
	}

	public void setCode(String code)
	{
		setProperty(CODE, code);
	}

	@Override
	public String toString()
	{
		return "Attribute type [code=" + getCode() + "]";
	}

	/** Code property key */
	private static final String CODE = "code";
	/** Key for type specific attributes*/
	public static final String TYPE_PROPERTIES = "typeProperties";

	/** Current attribute */
	private final AttributeImpl attribute;
}
