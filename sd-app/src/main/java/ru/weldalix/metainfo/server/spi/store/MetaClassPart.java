/*
 * Holds part of a metaclass for XML binding under the root element metaclass-part: its user
 * attributes, its workflow and a security domain. JAXB reads and writes it through the getters,
 * since access is by property. The attribute list is created on first use and filled in place when
 * reading XML. Workflow and domain arrive through their setters and stay null when absent.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;

/**
 * часть метакласса (его рабочего процесса и атрибутов)
 */
@XmlType
@XmlRootElement(name="metaclass-part")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MetaClassPart
{
	protected List<UserAttribute> attributes;
	protected Workflow workflow;
    protected SecDomain domain;

	/**
	 * @return не {@code null}
	 */
	@XmlElementWrapper(name="attributes")
	@XmlElements(
		@XmlElement(name="attribute")
	)
	public List<UserAttribute> getAttribute()
	{
		// Creating the list on first call means callers and JAXB can add to it directly, and the
		// getter never returns null.
		if (null == attributes)
			attributes = Lists.newArrayList();
		return attributes;
	}

	@XmlElement(name="domain")
	public SecDomain getDomain()
    {
        return domain;
    }

    /**
	 * рабочий процесс
	 */
	@XmlElement(name="workflow")
	public Workflow getWorkflow()
	{
		return workflow;
	}

	/**
	 * устанавливает домен
	 * @param domain
	 *   - новый домен
	 */
    public void setDomain(SecDomain domain)
    {
        this.domain = domain;
    }

    /**
     * устанавливает рабочий процесс
     * @param workflow
     * - новый рабочий процесс
     */
	public void setWorkflow(Workflow workflow)
	{
		this.workflow = workflow;
	}
}
