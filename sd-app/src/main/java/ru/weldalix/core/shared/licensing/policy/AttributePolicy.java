/*
 * Holds the license rights for one attribute: an attribute code with view and edit flags, kept in
 * MetaClassPolicy's map, where canViewAttribute and canEditAttribute read them instead of the
 * class defaults. The fields are set once in the constructor and only read afterwards, and
 * instances are compared by code and edit flag only.
 */
package ru.weldalix.core.shared.licensing.policy;

import com.google.common.base.Objects;
import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.core.shared.utils.ObjectUtils;

public class AttributePolicy implements IsSerializable
{
    private String code;

    private boolean readable;

    private boolean editable;

    /** GC */
    @SuppressWarnings({ "unused", "null" })
    protected AttributePolicy()
    {
    }

    /**
     * @param code код атрибута
     * @param readable true если доступен на просмотр
     * @param editable true если доступен на редактирование
     */
    public AttributePolicy(final String code, final boolean readable, final boolean editable)
    {
        super();
        this.code = code;
        this.readable = readable;
        this.editable = editable;
    }

    /** @return the code */
    public String getCode()
    {
        return code;
    }

    /** @return the editable */
    public boolean isEditable()
    {
        return editable;
    }

    /** @return the readable */
    public boolean isReadable()
    {
        return readable;
    }

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#hashCode(Object...)
     */
    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, so equal policies share a hash; the
        // readable flag is left out of both.
        return ObjectUtils.hashCode(getCode(), isEditable());
    }

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#equals(Object, Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        if(this == obj)
        {
            return true;
        }

        if(null == obj)
        {
            return false;
        }

        if(!(obj instanceof AttributePolicy))
        {
            return false;
        }

        final AttributePolicy other = (AttributePolicy)obj;
        // For example ("title", true, false) equals ("title", false, false), because readable is
        // not compared, so a set keeps only one of them.
        return Objects.equal(getCode(), other.getCode()) && Objects.equal(isEditable(), other.isEditable());
    }
}
