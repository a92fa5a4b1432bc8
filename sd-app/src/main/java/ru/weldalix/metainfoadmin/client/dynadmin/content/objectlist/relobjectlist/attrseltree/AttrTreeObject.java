package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.HasParent;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Объект дерева - атрибут, связанный со своим родителем.
 */
public class AttrTreeObject implements IUUIDIdentifiable, ITitled, HasParent<AttrTreeObject>
{
    /**
     * Преобразователь для извлечения атрибута из элемента дерева.
     */
    public static final Function<AttrTreeObject, Attribute> ATTR_EXTRACTOR =
            new Function<AttrTreeObject, Attribute>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings(
                    "NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public Attribute apply(AttrTreeObject input)
        {
            // Fails fast on null despite the nullable signature of Function.apply.
            Preconditions.checkNotNull(input);
            return input.getAttribute();
        }
    };

    /**
     * Родитель или null, если атрибут первого уровня.
     */
    @CheckForNull
    private final AttrTreeObject parent;

    /**
     * Атрибут или null, если выбран сам объект.
     */
    @CheckForNull
    private final Attribute attribute;

    /**
     * UUID текущего объекта.
     */
    private transient String uuid;

    /**
     * Конструктор.
     *
     * @param attribute - атрибут
     */
    public AttrTreeObject(@Nullable Attribute attribute)
    {
        this(null, attribute);
    }

    /**
     * Конструктор.
     *
     * @param parent - родитель или null, если атрибут первого уровня
     * @param attribute - атрибут
     */
    public AttrTreeObject(@Nullable AttrTreeObject parent, @Nullable Attribute attribute)
    {
        this.parent = parent;
        this.attribute = attribute;
    }

    /**
     * Equality is by parent chain and attribute, not by uuid, so two nodes for the same path are
     * equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
        {
            return true;
        }
        if(obj == null || !getClass().equals(obj.getClass()))
        {
            return false;
        }
        AttrTreeObject other = (AttrTreeObject)obj;
        return ObjectUtils.equals(this.parent, other.parent)
                && ObjectUtils.equals(this.attribute, other.attribute);
    }

    /**
     * Возвращает атрибут.
     *
     * @return атрибут или null, если выбран сам объект
     */
    @CheckForNull
    public Attribute getAttribute()
    {
        return attribute;
    }

    /**
     * Возвращает родителя.
     *
     * @return родитель или null, если атрибут первого уровня
     */
    @Override
    @CheckForNull
    public AttrTreeObject getParent()
    {
        return parent;
    }

    @Override
    public String getTitle()
    {
        // Null for the node without an attribute.
        return null != this.attribute ? this.attribute.getTitle() : null;
    }

    @Override
    public String getUUID()
    {
        if(uuid == null)
        {
            updateUuid();
        }
        return uuid;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (parent == null ? 0 : parent.hashCode());
        result = prime * result + (attribute == null ? 0 : attribute.hashCode());
        return result;
    }

    /**
     * Возвращает цепочку предков объекта.
     *
     * @return итерируемая цепочка предков
     */
    public Iterable<AttrTreeObject> toAncestors()
    {
        return CollectionUtils.asIterable(new HasParent.ToAncestorsIterator(this));
    }

    /**
     * Обновляет UUID текущего объекта.
     */
    public void updateUuid()
    {
        uuid = (parent != null ? parent.getUUID() + "." : "")
              + getAttributeUUID();
    }

    /**
     * Возвращает UUID атрибута.
     *
     * @return UUID
     */
    protected String getAttributeUUID()
    {
        // "$" marks a node without an attribute, the object itself.
        return null == attribute ? "$" : attribute.getMetaClassLite().getFqn().toString() + "@" + attribute.getCode();
    }
}
