package ru.weldalix.metainfo.server.spi.store;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * With an empty type name this is an anonymous schema type, used only through the root element
 * workflow-definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"fqn", "workflow"})
@XmlRootElement(name = "workflow-definition")
public class WorkflowDefinition
{

    // Being required only affects schema generation; unmarshalling still lets fqn and workflow be
    // null when the elements are missing.
    @XmlElement(required = true)
    protected ClassFqn fqn;
    @XmlElement(required = true)
    protected Workflow workflow;

    /**
     * Gets the value of the fqn property.
     * 
     * @return
     *     possible object is
     *     {@link ClassFqn }
     *     
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * Gets the value of the workflow property.
     * 
     * @return
     *     possible object is
     *     {@link Workflow }
     *     
     */
    public Workflow getWorkflow()
    {
        return workflow;
    }

    /**
     * Sets the value of the fqn property.
     * 
     * @param value
     *     allowed object is
     *     {@link ClassFqn }
     *     
     */
    public void setFqn(ClassFqn value)
    {
        this.fqn = value;
    }

    /**
     * Sets the value of the workflow property.
     * 
     * @param value
     *     allowed object is
     *     {@link Workflow }
     *     
     */
    public void setWorkflow(Workflow value)
    {
        this.workflow = value;
    }

}
