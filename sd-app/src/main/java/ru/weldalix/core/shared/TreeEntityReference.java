package ru.weldalix.core.shared;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Ссылка на узел дерева
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TreeEntityReference", propOrder =
{ "adaptee", "parent" })
public class TreeEntityReference implements ITreeEntityReference
{
    @XmlElement(name = "adaptee", required = true)
    protected EntityReference adaptee;
    @XmlElement(name = "parent", required = false)
    protected TreeEntityReference parent;

    /**
     * Конструктор
     */
    public TreeEntityReference()
    {
        // Пустой конструктор
    }

    /**
     * Конструктор
     * 
     * @param adaptee - ссылка на экземпляр, задающая узел дерева
     * @param parent - ссылка на родительский узел
     */
    public TreeEntityReference(EntityReference adaptee, TreeEntityReference parent)
    {
        this.adaptee = adaptee;
        this.parent = parent;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        TreeEntityReference other = (TreeEntityReference)obj;
        // Equality covers the whole parent chain recursively, so two references to the same node
        // through different ancestry are unequal.
        return ObjectUtils.equals(adaptee, other.getAdaptee())
               && ObjectUtils.equals(parent, other.getParent());
    }

    /**
     * Получить ссылку на экземпляр, задающий узел дерева
     * 
     * @return ссылка на экземпляр, задающий узел дерева
     */
    public EntityReference getAdaptee()
    {
        return adaptee;
    }

    /**
     * Получить родительский объект
     * 
     * @return ссылка на родительский объект
     */
    public TreeEntityReference getParent()
    {
        return parent;
    }

    @Override
    public String getUUID()
    {
        // The UUID joins the node and all its ancestors with '$', e.g. "a" under "b" under "c"
        // gives "a$b$c"; a null adaptee throws NullPointerException.
        return adaptee.getUUID() + (parent == null ? "" : '$' + parent.getUUID());
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields equals compares, keeping the hashCode/equals contract.
        return ObjectUtils.hashCode(adaptee, parent);
    }

    @Override
    public String toString()
    {
        return "TreeEntityReference [adaptee=" + adaptee + ", parent=" + parent + "]";
    }
}
