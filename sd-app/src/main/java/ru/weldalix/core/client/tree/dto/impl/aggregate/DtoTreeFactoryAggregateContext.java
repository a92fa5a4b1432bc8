package ru.weldalix.core.client.tree.dto.impl.aggregate;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactoryContext;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;

/**
 * Контекст создания модели древовидного представления
 * 
 */
public class DtoTreeFactoryAggregateContext extends DtoTreeFactoryContext
{
    /**
     * Описание атрибутов, в которых можно фильтровать список
     */
    private List<AttributeDescription> attributeDescriptions;

    /**
     * @return описание атрибутов, в которых можно фильтровать список
     */
    public List<AttributeDescription> getAttributeDescriptions()
    {
        return attributeDescriptions;
    }

    /**
     * @param attributeDescriptions описание атрибутов, в которых можно фильтровать список
     */
    public DtoTreeFactoryAggregateContext setAttributeDescriptions(List<AttributeDescription> attributeDescriptions)
    {
        // The list is kept as given, not copied. A null argument reaches Lists.transform, which
        // rejects null.
        this.attributeDescriptions = attributeDescriptions;
        // The fqn list is a lazy Guava view over attributeDescriptions, so later changes to that
        // list show through in getFqns().
        setFqns(Lists.transform(attributeDescriptions, AttributeDescription.REF_METACLASS_EXTRACTOR));
        return this;
    }
}
