/*
 * Extends the metaclass snapshot with its own copy of the attributes declared or overridden in the
 * metaclass itself. setAttributes writes the full attribute set through the inherited attributes
 * initializer.
 */
package ru.weldalix.metainfo.shared.elements;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Срез метакласса для интерфейса оператора
 */
public class MetaClassForOperator_SnapshotObject extends MetaClass_SnapshotObject implements MetaClassForOperator
{
    private static final long serialVersionUID = 1L;

    private ArrayList<Attribute> attributesWithoutParentAttr;

    public MetaClassForOperator_SnapshotObject()
    {
    }

    public void __init__attributesWithoutParentAttr(Collection<Attribute> attributesWithoutParentAttr)
    {
        // A null argument stays null rather than becoming an empty list; otherwise the elements
        // are copied into a new list.
        this.attributesWithoutParentAttr = null == attributesWithoutParentAttr ? null : new ArrayList<Attribute>(attributesWithoutParentAttr);
    }

    @Override
    public Collection<Attribute> getAttributesWithoutParentAttr()
    {
        return attributesWithoutParentAttr;
    }

    @Override
    public void setAttributes(Collection<Attribute> attributes)
    {
        __init__attributes(attributes);
    }
}
