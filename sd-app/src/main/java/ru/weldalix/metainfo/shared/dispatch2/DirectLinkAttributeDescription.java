/*
 * Carries one attribute's owning class, code and title as a GWT-serializable value, and orders
 * such values by title alone, ignoring case.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Описатель для атрибута прямой ссылки
 */
public class DirectLinkAttributeDescription implements IsSerializable, Comparable<DirectLinkAttributeDescription>
{
    private ClassFqn fqn;
    private String attrCode;
    private String attrTitle;

    public DirectLinkAttributeDescription(ClassFqn fqn, String attrCode, String attrTitle)
    {
        this.fqn = fqn;
        this.attrCode = attrCode;
        this.attrTitle = attrTitle;
    }

    /**
     * No-argument constructor used by GWT serialization to create an empty instance before the
     * fields are filled.
     */
    protected DirectLinkAttributeDescription()
    {
    }

    @Override
    public int compareTo(DirectLinkAttributeDescription o)
    {
        // Compares titles only, ignoring case, so "Priority" and "priority" compare as 0 even with
        // different codes; a null title on either side throws NullPointerException.
        return attrTitle.compareToIgnoreCase(o.getAttrTitle());
    }

    public String getAttrCode()
    {
        return attrCode;
    }

    public String getAttrTitle()
    {
        return attrTitle;
    }

    public ClassFqn getFqn()
    {
        return fqn;
    }

    public void setAttrCode(String attrCode)
    {
        this.attrCode = attrCode;
    }

    public void setAttrTitle(String attrTitle)
    {
        this.attrTitle = attrTitle;
    }

    public void setFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }
}
