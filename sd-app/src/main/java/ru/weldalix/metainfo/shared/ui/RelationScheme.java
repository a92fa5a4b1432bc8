/*
 * Object graph extended with a maximum number of steps and a set of related attribute references.
 * hops is a Long and stays null until setHops is called. Because relations is a set, a reference
 * equal to one already held is not added a second time.
 */
package ru.weldalix.metainfo.shared.ui;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.AttrReference;

/**
 * Класс, хранящий локальный ObjectGraph и множество связанных с ним атрибутов
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "RelationScheme")
@XmlRootElement(name = "relationScheme")
public class RelationScheme extends ObjectGraph
{
    /**
     * Максимальное число шагов
     */
    @XmlElement(name = "hops")
    public Long getHops()
    {
        return hops;
    }

    /**
     * Множество связанных с ObjectGraph атрибутов
     */
    @XmlElement(name = "relations")
    public Set<AttrReference> getRelations()
    {
        // There is no setter, so callers and XML unmarshalling fill the set this getter returns;
        // creating it here keeps it non-null.
        if (relations == null)
        {
            relations = new HashSet<>();
        }
        return relations;
    }

    /**
     * Максимальное число шагов
     */
    public void setHops(Long hops)
    {
        this.hops = hops;
    }

    private HashSet<AttrReference> relations;
    private Long hops;
}
