/*
 * Holds the license rights for an attribute type: a type code with view and edit flags, looked up
 * by code through LicensingPolicy.getAttrType. The fields are set once in the constructor and only
 * read afterwards, and equality uses the code and the edit flag only.
 */
package ru.weldalix.core.shared.licensing.policy;

import com.google.common.base.Objects;
import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.core.shared.utils.ObjectUtils;

public class AttributeTypePolicy implements IsSerializable
{
    private String code;

    private boolean readable;

    private boolean editable;

    /** GC */
    @SuppressWarnings("unused")
    protected AttributeTypePolicy()
    {
    }

    /**
     * @param code код атрибута
     * @param readable true если доступен на просмотр
     * @param editable true если доступен на редактирование
     */
    public AttributeTypePolicy(final String code, final boolean readable, final boolean editable)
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
        // Uses the same fields as equals, which keeps hash and equality consistent; readable takes
        // no part.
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

        if(!(obj instanceof AttributeTypePolicy))
        {
            return false;
        }

        final AttributeTypePolicy other = (AttributeTypePolicy)obj;
        // Two policies with the same code and edit flag but different readable flags count as
        // equal, so a set or map key holds only one of them.
        return Objects.equal(getCode(), other.getCode()) && Objects.equal(isEditable(), other.isEditable());
    }
}
