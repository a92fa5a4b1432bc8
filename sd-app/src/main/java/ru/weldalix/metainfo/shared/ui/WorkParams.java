/*
 * Holds a set of string, boolean and ClassFqn settings as a plain bean that JAXB maps to XML
 * through its getters and setters and GWT RPC can serialize. Each getter is paired with a setter.
 * cloneIt copies every field into a new instance through those setters. Only the workMetaClasses
 * list is given a new list; all other values are shared.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCloneIt;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * класс с параметрами для типов мета-классов, содержащих работы
 *
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "WorkParams")
public class WorkParams implements IsSerializable, Serializable, HasCloneIt
{
    /**
     * Defaults to false, and that value is still written to XML because the boolean getter is an
     * element.
     */
    private boolean linkedWithCurrentObject;
    private String linkedAttribute;
    private ClassFqn workMetaClass;
    /**
     * Stays null until getWorkMetaClasses is first called. setWorkMetaClasses can also put null or
     * a caller's list back here.
     */
    private List<ClassFqn> workMetaClasses;
    private String resource;
    private String startDate;
    private String endDate;
    private String previousWork;
    private String attributeGroup;
    private String deadline;
    private String stateColorPrs;

    /**
     * Returns Object as HasCloneIt declares, so callers must cast the result to WorkParams.
     */
    @Override
    public Object cloneIt()
    {
        // Fields are copied one by one through setters. A field added to this class stays null or
        // false in clones unless it is also copied here.
        WorkParams clone = new WorkParams();
        clone.setAttributeGroup(attributeGroup);
        clone.setEndDate(endDate);
        clone.setLinkedAttribute(linkedAttribute);
        clone.setLinkedWithCurrentObject(linkedWithCurrentObject);
        clone.setPreviousWork(previousWork);
        clone.setResource(resource);
        clone.setStartDate(startDate);
        // ClassFqn is assigned by reference, like the strings.
        clone.setWorkMetaClass(workMetaClass);
        // The list is copied, so adding or removing a class in the clone's list leaves the
        // original's list unchanged.
        clone.setWorkMetaClasses(Lists.newArrayList(getWorkMetaClasses()));
        clone.setDeadline(deadline);
        clone.setStateColorPrs(stateColorPrs);
        return clone;
    }

    /**
     * With property access, each getter marked XmlElement becomes a child element named after its
     * property, and the matching setter is used when reading.
     */
    @XmlElement
    public String getAttributeGroup()
    {
        return attributeGroup;
    }

    @XmlElement
    public String getDeadline()
    {
        return deadline;
    }

    @XmlElement
    public String getEndDate()
    {
        return endDate;
    }

    @XmlElement
    public String getLinkedAttribute()
    {
        return linkedAttribute;
    }

    @XmlElement
    public String getPreviousWork()
    {
        return previousWork;
    }

    @XmlElement
    public String getResource()
    {
        return resource;
    }

    @XmlElement
    public String getStartDate()
    {
        return startDate;
    }

    @XmlElement
    public String getStateColorPrs()
    {
        return stateColorPrs;
    }

    @XmlElement
    public ClassFqn getWorkMetaClass()
    {
        return workMetaClass;
    }

    @XmlElement
    public List<ClassFqn> getWorkMetaClasses()
    {
        // Created lazily, so the getter never returns null even after setWorkMetaClasses(null).
        if(workMetaClasses == null)
            workMetaClasses = Lists.newArrayList();

        return this.workMetaClasses;
    }

    @XmlElement
    public boolean isLinkedWithCurrentObject()
    {
        return linkedWithCurrentObject;
    }

    public void setAttributeGroup(String attributeGroup)
    {
        this.attributeGroup = attributeGroup;
    }

    public void setDeadline(String deadline)
    {
        this.deadline = deadline;
    }

    public void setEndDate(String endDate)
    {
        this.endDate = endDate;
    }

    public void setLinkedAttribute(String linkedAttribute)
    {
        this.linkedAttribute = linkedAttribute;
    }

    public void setLinkedWithCurrentObject(boolean linkedWithCurrentObject)
    {
        this.linkedWithCurrentObject = linkedWithCurrentObject;
    }

    public void setPreviousWork(String previousWork)
    {
        this.previousWork = previousWork;
    }

    public void setResource(String resource)
    {
        this.resource = resource;
    }

    public void setStartDate(String startDate)
    {
        this.startDate = startDate;
    }

    public void setStateColorPrs(String stateColorPrs)
    {
        this.stateColorPrs = stateColorPrs;
    }

    public void setWorkMetaClass(ClassFqn workMetaClass)
    {
        this.workMetaClass = workMetaClass;
    }

    public void setWorkMetaClasses(List<ClassFqn> workMetaClasses)
    {
        // Stores the given list itself rather than a copy, so later changes the caller makes to it
        // show up here. A null stored here is replaced by a new empty list on the next get.
        this.workMetaClasses = workMetaClasses;
    }
}
