/*
 * Holds one breadcrumb in the form written to the metadata store as XML: its code, the metaclass
 * it is grouped under, the case strings it applies to and the codes of its relation attributes.
 * Both collections are created on first read, so their getters never return null.
 */
package ru.weldalix.core.server.navigationsettings;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ClassFqnToStringJaxbAdapter;

/**
 * Значение крошки, которое применяется при формировании стуктуры, хранящейся в метахранилище
 */
@XmlType(name = "Crumb")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso(ReferenceValue.class)
public class CrumbValue implements Serializable,IsSerializable,HasCode
{
	private static final long serialVersionUID = 6459678040244940503L;

	/**
	 * Two crumbs are equal when their classes match and their codes are equal; cases, metaclass
	 * and relation attributes play no part.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || !getClass().equals(obj.getClass()))
		{
			return false;
		}
		CrumbValue other = (CrumbValue)obj;
		return ObjectUtils.equals(code, other.code);
	}

	@XmlAttribute(name = "cases", required = false)
	public Set<String> getCases()
	{
		// Passing null to setCases just resets this to a fresh empty set on the next read.
		if (cases == null)
		{
			cases = Sets.newLinkedHashSet();
		}
		return cases;
	}

	@Override
	@XmlAttribute(name = "code", required = true)
	public String getCode()
	{
		return code;
	}

	@XmlAttribute(name = "metaClass", required = true)
	@XmlJavaTypeAdapter(ClassFqnToStringJaxbAdapter.class)
	public ClassFqn getMetaClass()
	{
		return metaClass;
	}
	
	@XmlAttribute(name = "relationAttributes", required = true)
	public List<String> getRelationAttributes()
	{		
		if(relationAttributes==null)
		{
			relationAttributes = Lists.newArrayList();
		}
		return relationAttributes;
	}

	public boolean isSelectedClass()
	{
		// True only for exactly one case whose string parses to a ClassFqn for which isClass()
		// holds; two cases give false whatever they hold.
		return getCases().size() == 1 && ClassFqn.parse(getCases().iterator().next()).isClass();
	}

	public void setCases(Set<String> cases)
	{
		this.cases = cases;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setMetaClass(ClassFqn metaClass)
	{
		this.metaClass = metaClass;
	}
	
	/**
	 * Replaces the list; a null list is recreated empty on the next getRelationAttributes call.
	 */
	public void setRelationAttribtue(List<String> relationAttribtue)
	{
		this.relationAttributes = relationAttribtue;
	}

	private String code;
	private ClassFqn metaClass;
	private Set<String> cases;
	private List<String> relationAttributes;	
}
