/*
 * Read-only script view of an AttributeGroup. Member attributes and the owning metaclass come back
 * as wrappers through AttributeWrapper.WRAPPER and MetaClassWrapper.WRAPPER, and WRAPPER maps a
 * null group to null.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.metainfo.shared.elements.AttributeGroup;

/**
 * Обертка-реализация AttributeGroup
 *
 */
public class AttributeGroupWrapper implements IAttributeGroupWrapper
{
    public static final Function<AttributeGroup, IAttributeGroupWrapper> WRAPPER = new Function<AttributeGroup, IAttributeGroupWrapper>() {
        @Override
        public AttributeGroupWrapper apply(AttributeGroup input)
        {
            return null == input ? null : new AttributeGroupWrapper(input);
        }
    };

    private final AttributeGroup attributeGroup;

    public AttributeGroupWrapper(AttributeGroup attributeGroup)
    {
        this.attributeGroup = attributeGroup;
    }

    public List<String> getAttributeCodes()
    {
        return attributeGroup.getAttributeCodes();
    }

    public List<IAttributeWrapper> getAttributes()
    {
        // Unlike the collections in MetaClassWrapper, the transformed view is copied into a new
        // list. Each attribute is wrapped once per call, and later changes to the group's list do
        // not show through.
        return Lists.newArrayList(Collections2.transform(attributeGroup.getAttributes(),
            AttributeWrapper.WRAPPER));
    }

    public String getCode()
    {
        return attributeGroup.getCode();
    }

    @Override
    public MetaClassWrapper getMetaClass()
    {
        return MetaClassWrapper.WRAPPER.apply(attributeGroup.getMetaClass());
    }

    public String getTitle()
    {
        return attributeGroup.getTitle();
    }

    public boolean isHardcoded()
    {
        return attributeGroup.isHardcoded();
    }

    @Override
    public String toString()
    {
        // The metaclass part prints its FQN through MetaClassWrapper.toString, or null when the
        // group has no metaclass.
        return "AttributeGroup '" + getTitle() + "' (Metaclass: '" + getMetaClass() + "', Code: '" + getCode() + "')";
    }
}
