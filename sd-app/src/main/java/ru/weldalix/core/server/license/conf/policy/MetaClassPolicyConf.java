/*
 * JAXB binding of one class's licensing policy, read in the order fqn, attributes, workflow. fqn
 * is required and carries the class id in an attribute. attributes is optional and holds a default
 * block with viewable and editable flags plus a list of per-attribute policies. workflow is
 * optional as well. All flags are Boolean wrappers, so unset values stay null.
 */
package ru.weldalix.core.server.license.conf.policy;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Конфигурация политики лицензирования класса
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "metaClassPolicy", propOrder = { "fqn", "attributes", "workflow" })
public class MetaClassPolicyConf
{
    /**
     * Идентификатор класса
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Fqn
    {
        @XmlAttribute(name = "id", required = true)
        protected String id;

        public String getId()
        {
            return id;
        }
    }

    /**
     * Политики атрибутов класса и значения по умолчанию для них
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "_default", "attribute" })
    public static class Attributes
    {
        /**
         * Значения по умолчанию для атрибутов класса
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Default
        {
            @XmlAttribute(name = "viewable")
            protected Boolean viewable;

            @XmlAttribute(name = "editable")
            protected Boolean editable;

            public Boolean isViewable()
            {
                return viewable;
            }

            public Boolean isEditable()
            {
                return editable;
            }
        }

        @XmlElement(name = "default")
        protected Default _default;

        // Without an annotation, this field binds to repeated elements named attribute under field
        // access.
        protected List<AttributePolicyConf> attribute;

        public Default getDefault()
        {
            return _default;
        }

        // Returns an empty, modifiable list instead of null when the XML has no attribute
        // elements.
        public List<AttributePolicyConf> getAttribute()
        {
            if (attribute == null)
            {
                attribute = new ArrayList<>();
            }
            return attribute;
        }
    }

    @XmlElement(required = true)
    protected Fqn fqn;

    protected Attributes attributes;

    // Null when the metaClass element has no workflow child; callers must check for it.
    protected WorkflowPolicyConf workflow;

    public Fqn getFqn()
    {
        return fqn;
    }

    public Attributes getAttributes()
    {
        return attributes;
    }

    public WorkflowPolicyConf getWorkflow()
    {
        return workflow;
    }
}
