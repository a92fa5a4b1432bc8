package ru.weldalix.core.shared.licensing.policy;

import com.google.common.base.Objects;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Licence rules for one metaclass: per-attribute overrides, with default view and edit flags for
 * the rest.
 */
public class MetaClassPolicy implements IsSerializable
{
    private ClassFqn fqn;
    private HashMap<String, AttributePolicy> attributes;
    private WorkflowPolicy workflow;

    private boolean defaultView;
    /**
     * Package-private while the other fields are private, so same-package code can write it
     * directly.
     */
    boolean defaultEdit;

    /** GC */
    @SuppressWarnings({ "unused", "null" })
    protected MetaClassPolicy()
    {
    }

    /**
     * @param fqn код класса
     * @param defaultView глобальный доступ на просмотр
     * @param defaultEdit глобальный доступ на изменение
     * @param attributes коллекция доступных атрибутов
     * @param workflow коллекция доступных переходов
     */
    public MetaClassPolicy(final ClassFqn fqn, final boolean defaultView, final boolean defaultEdit,
        final HashMap<String, AttributePolicy> attributes, final WorkflowPolicy workflow)
    {
        super();
        this.fqn = fqn;
        this.attributes = attributes;
        this.workflow = workflow;
        this.defaultView = defaultView;
        this.defaultEdit = defaultEdit;
    }

    /**
     * Доступность атрибута на редактирование
     * 
     * @param code код атрибута
     * @return доступность
     */
    public boolean canEditAttribute(final String code)
    {
        // An attribute with no explicit policy inherits the class-wide edit default.
        final AttributePolicy policy = getAttribute(code);

        if(null == policy)
        {
            return defaultEdit;
        }

        return policy.isEditable();
    }

    /**
     * Доступность атрибута на просмотр
     * 
     * @param code код атрибута
     * @return доступность
     */
    public boolean canViewAttribute(final String code)
    {
        // Same fallback for viewing: no entry means defaultView decides.
        final AttributePolicy policy = getAttribute(code);

        if(null == policy)
        {
            return defaultView;
        }

        return policy.isReadable();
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

        if(!(obj instanceof MetaClassPolicy))
        {
            return false;
        }

        final MetaClassPolicy other = (MetaClassPolicy)obj;
        // Identity is the class fqn alone; two policies for the same fqn are equal whatever their
        // rules.
        return Objects.equal(getFqn(), other.getFqn());
    }

    /**
     * @param code код атрибута
     * @return политика атрибута или null, если таковая не определена
     */
    public AttributePolicy getAttribute(final String code)
    {
        return attributes.get(code);
    }

    public Map<String, AttributePolicy> getAttributes()
    {
        // Read-only view over the live map; later changes to the backing map show through it.
        return Collections.unmodifiableMap(attributes);
    }

    /** @return fqn класса */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /** @return the workflow */
    public WorkflowPolicy getWorkflow()
    {
        return workflow;
    }

    /**
     * @see ru.weldalix.core.shared.utils.ObjectUtils#hashCode(Object...)
     */
    @Override
    public int hashCode()
    {
        // Matches equals, which compares only the fqn.
        return ObjectUtils.hashCode(getFqn());
    }

    public boolean isDefaultEdit()
    {
        return defaultEdit;
    }

    public boolean isDefaultView()
    {
        return defaultView;
    }
}
