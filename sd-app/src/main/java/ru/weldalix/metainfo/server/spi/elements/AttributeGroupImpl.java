/*
 * Models a named attribute group of a metaclass, whose attribute list and title are assembled from
 * that metaclass and its ancestors. collectAttrCodes recurses up the parent chain first, so
 * inherited codes come first. It then layers this level's declaration, system override and
 * override, each adding only new codes and optionally re-sorting the whole list. getAttributes
 * resolves those codes against this group's metaclass. The title comes from a localized override
 * if one exists, otherwise from the declaration, otherwise from the same-coded group on the
 * parent. getDeclaredMC walks upward to the first metaclass that declares the code.
 */
package ru.weldalix.metainfo.server.spi.elements;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.persistence.Transient;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Implements named attribute group
 * 
 */
public class AttributeGroupImpl implements AttributeGroup
{

	/**
	 * Constructor.
	 * 
	 * @param metaClass
	 *            metaclass for attribute group
	 * @param code
	 *            attribute group code
	 */
	public AttributeGroupImpl(MetaClassImpl metaClass, String code)
	{
		this.code = code;
		this.metaClass = metaClass;
	}

	@Override
	public List<String> getAttributeCodes()
	{
		List<String> result = new ArrayList<String>();
		// A fresh list is built on every call, so callers may modify the result without affecting
		// the group.
		collectAttrCodes(result);
		return result;
	}

	@Override
	public List<Attribute> getAttributes()
	{
		// Codes are resolved on this group's own metaclass rather than the declaring one, and the
		// order from getAttributeCodes is kept.
		return CollectionUtils.transformList(getAttributeCodes(), new Function<String, Attribute>()
		{
			@Override
			public Attribute apply(String input)
			{
				return metaClass.getAttribute(input);
			}
		});
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.metainfo.shared.elements.AttributeGroup#getCode()
     */
	@Override
	public String getCode()
	{
		return code;
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.metainfo.shared.elements.AttributeGroup#getDeclaredMetaClass()
     */
	@Override
	public ClassFqn getDeclaredMetaClass()
	{
		// Walks up from this metaclass through getDeclaredMC and throws
		// ClassMetainfoServiceException if no ancestor declares this code.
		return getDeclaredMC().getFqn();
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.metainfo.shared.elements.AttributeGroup#getMetaClass()
     */
	@Override
	public MetaClassImpl getMetaClass()
	{
		return metaClass;
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.metainfo.shared.elements.AttributeGroup#getMetaClassLite()
     */
	@Override
	@Transient
	public MetaClassLite getMetaClassLite()
	{
		// Returns the same object as getMetaClass, exposed through the lite interface; @Transient
		// keeps it out of JPA mapping.
		return getMetaClass();
	}

    /*
     * (non-Javadoc)
     * 
     * @see ru.weldalix.metainfo.shared.elements.AttributeGroup#getTitle()
     */
	@Override
	public String getTitle()
	{
		AttributeGroupDeclarationImpl override = metaClass.getAttributeGroupOverride(getCode());
		AttributeGroupDeclarationImpl sysOverride = metaClass.getAttributeGroupSystemOverride(getCode());
		IProperties overrideTitleAsProp = null != override ? override.getTitleAsProperties() : null;
		IProperties sysOverrideTitleAsProp = null != sysOverride ? sysOverride.getTitleAsProperties() : null;
		// Both the system override and the user override titles are handed to ElementHelper, in
		// that order; either may be null when this level has no such override.
		String title = ElementHelper.getLocalizedValue(sysOverrideTitleAsProp, overrideTitleAsProp);
		if(null != title)
		{
			return title;
		}
		AttributeGroupDeclarationImpl declaration = metaClass.getAttributeGroupDeclaration(getCode());
		if(null == declaration)
		{
			// With no declaration at this level, the title is taken from the parent's group of the
			// same code, which may recurse further up.
			return metaClass.getParentMetaClass().getAttributeGroup(getCode()).getTitle();
		}
		return declaration.getTitle();
	}

	@Override
	public boolean isHardcoded()
	{
		// The hardcoded flag comes only from the declaring metaclass's declaration; overrides do
		// not affect it.
		return getDeclaredMC().getAttributeGroupDeclaration(getCode()).isHardcoded();
	}

	@Override
	public String toString()
	{
		return "AttributeGroupImpl { " + "metaclass: " + metaClass.getFqn() + ", code: " + getCode() + "}";
	}

	/**
	 * Collects codes of all attributes in attribute group.
	 * 
	 * @param result
	 *            resulting list of attribute codes
	 */
	protected void collectAttrCodes(List<String> result)
	{
		MetaClassImpl parent = metaClass.getParentMetaClass();
		if(parent != null)
		{
			Collection<String> codes = parent.getAttributeGroupCodes();
			// The parent is asked only when it has a group with this code, so parent codes are
			// collected before this level's.
			if(codes.contains(getCode()))
			{
				AttributeGroupImpl parentGroup = parent.getAttributeGroupInt(getCode());
				parentGroup.collectAttrCodes(result);
			}
		}
		// Order matters: declaration, then system override, then override. A later layer appends
		// its new codes and may re-sort everything gathered so far, so the override's order is
		// applied last.
		process(metaClass.getAttributeGroupDeclaration(getCode()), result);
		process(metaClass.getAttributeGroupSystemOverride(getCode()), result);
		process(metaClass.getAttributeGroupOverride(getCode()), result);
	}

	/**
	 * Returns metaClass where this attribute group is declared.
	 * 
	 * @return metaClass where the attribute group is declared
	 */
	protected MetaClassImpl getDeclaredMC()
	{
		MetaClassImpl current = metaClass;
		while(null == current.getAttributeGroupDeclaration(getCode()))
		{
			current = current.getParentMetaClass();
			if(null == current)
			{
				throw new ClassMetainfoServiceException("Can't find group with code: " + getCode());
			}
		}

		return current;
	}

	/**
	 * Adds attribute codes from {@link AttributeGroupDeclarationImpl}.
	 * 
	 * @param declaration
	 *            {@link AttributeGroupDeclarationImpl}
	 * @param result
	 *            resulting list of attribute codes
	 */
	protected void process(AttributeGroupDeclarationImpl declaration, List<String> result)
	{
		if(null != declaration)
		{
			for(String attrCode : declaration.getAttributeCodes())
			{
				// Codes already present keep their earlier position; for example, a code inherited
				// from the parent and repeated in the override is not added twice.
				if(!result.contains(attrCode))
				{
					result.add(attrCode);
				}
			}

			// The list is re-sorted only when this declaration supplies a non-empty order.
			if(!CollectionUtils.isEmpty(declaration.getAttributesOrder()))
			{
				sort(result, declaration.getAttributesOrder());
			}
		}
	}

	/**
	 * Sorts the list of attributes.
	 * 
	 * @param result
	 *            Resulting list of attribute codes
	 * @param order
	 *            Order of atttributes
	 */
	private void sort(List<String> result, List<String> order)
	{
		final Map<String, Integer> indexes = Maps.newHashMap();
		// Codes in order get ranks 0 to n-1. Other codes get ranks from n upward in their current
		// positions, so they follow the ordered ones and keep their relative order. Example:
		// result [a,b,c] with order [c,a] gives a→2,b→3,c→4, then c→0,a→1, which sorts to [c,a,b].
		int idx = order.size();

		for(String attrCode : result)
		{
			indexes.put(attrCode, idx++);
		}

		idx = 0;

		for(String attrCode : order)
		{
			indexes.put(attrCode, idx++);
		}

		Collections.sort(result, new Comparator<String>()
		{
			@Override
			public int compare(String first, String second)
			{
				// Every code in result has a rank from the first loop, so both lookups find an
				// entry.
				return indexes.get(first) - indexes.get(second);
			}
		});
	}

	/** Code */
	private final String code;

	/** Metaclass for attribute group */
	private final MetaClassImpl metaClass;

}
