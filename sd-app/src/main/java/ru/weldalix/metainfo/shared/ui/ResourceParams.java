/*
 * Holds the settings that pick a block's resource. The settings say whether the resource is the
 * current object or is reached through a back-reference attribute, which metaclass or metaclasses
 * it belongs to, and which attribute group to show. JAXB reads and writes the object through its
 * annotated getters, since it uses property access. The object can also travel over GWT RPC or
 * Java serialization. cloneIt builds a fresh instance and fills it through the setters, one field
 * at a time.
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

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlType(name = "ResourceParams")
public class ResourceParams implements IsSerializable, Serializable, HasCloneIt
{
    private boolean resourceIsCurrentObject;
    private boolean linkedWithCurrentObject;
    private String linkedAttribute;
    private ClassFqn resourceMetaClass;
    /**
     * Stays null until the first getResourceMetaClasses call or a setter stores a list. After
     * that, the getter hands back this same list.
     */
    private List<ClassFqn> resourceMetaClasses;
    private String attributeGroup;

    public ResourceParams()
    {
    }

    /** клонирование */
    @Override
    public Object cloneIt()
    {
        ResourceParams retval = new ResourceParams();
        retval.setAttributeGroup(this.attributeGroup);
        retval.setLinkedAttribute(this.linkedAttribute);
        retval.setLinkedWithCurrentObject(this.linkedWithCurrentObject);
        retval.setResourceIsCurrentObject(this.resourceIsCurrentObject);
        retval.setResourceMetaClass(this.resourceMetaClass);
        // The list reference is passed as is, so the clone and the original share one list, and
        // items added to either show in both. The field is read directly rather than through the
        // getter, so a null list stays null in the clone.
        retval.setResourceMetaClasses(this.resourceMetaClasses);

        return retval;
    }

    /** Группа атрибутов для отображения */
    @XmlElement
    public String getAttributeGroup()
    {
        return this.attributeGroup;
    }

    /** Имя атрибута, связанного с текущим объектом(обратная ссылка) */
    @XmlElement
    public String getLinkedAttribute()
    {
        return this.linkedAttribute;
    }

    @XmlElement
    public ClassFqn getResourceMetaClass()
    {
        return this.resourceMetaClass;
    }

    @XmlElement
    public List<ClassFqn> getResourceMetaClasses()
    {
        if (this.resourceMetaClasses == null)
        {
            // Created on first read, so the getter never returns null and callers can add classes
            // straight to the returned list.
            this.resourceMetaClasses = Lists.newArrayList();
        }
        return this.resourceMetaClasses;
    }

    @XmlElement
    public boolean isLinkedWithCurrentObject()
    {
        return this.linkedWithCurrentObject;
    }

    @XmlElement
    public boolean isResourceIsCurrentObject()
    {
        return this.resourceIsCurrentObject;
    }

    public void setAttributeGroup(String value)
    {
        this.attributeGroup = value;
    }

    public void setLinkedAttribute(String value)
    {
        this.linkedAttribute = value;
    }

    public void setLinkedWithCurrentObject(boolean value)
    {
        this.linkedWithCurrentObject = value;
    }

    public void setResourceIsCurrentObject(boolean value)
    {
        this.resourceIsCurrentObject = value;
    }

    public void setResourceMetaClass(ClassFqn value)
    {
        this.resourceMetaClass = value;
    }

    public void setResourceMetaClasses(List<ClassFqn> value)
    {
        this.resourceMetaClasses = value;
    }
}
