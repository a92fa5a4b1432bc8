/*
 * Serves as the XML root that groups stored escalation scheme values and value-map item
 * properties, in that element order. All access goes through the getters, which create their lists
 * on first call so that callers and the binder get a mutable list to read or fill. Value-map items
 * pass through IPropertiesJaxbAdapter in both directions.
 */
package ru.weldalix.core.server.escalation;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.server.spi.store.jxb.IPropertiesJaxbAdapter;

/**
 * XML-контейнер для работы с настройками эскалации и свойствами карт значений.
 */
@XmlRootElement
@XmlType(name = "escalation-container", propOrder = {"escalationSchemes", "valueMapItems"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class EscalationContainer
{
    /**
     * Коллекция эскалаций
     */
    private List<EscalationSchemeValue> escalationSchemes;
    /**
     * Значения карт значений параметров
     */
    private List<MapProperties> valueMapItems;

    /**
     * Возвращает коллекцию эскалаций.
     * 
     * @return коллекция эскалаций
     */
    @XmlElement(name = "escalation-scheme")
    public List<EscalationSchemeValue> getEscalationSchemes()
    {
        // Lazy creation means a document with no escalation-scheme elements yields an empty list,
        // not null. Because there is no setter, the binder fills the list this getter returns.
        if (null == escalationSchemes)
        {
            escalationSchemes = Lists.newArrayList();
        }
        return escalationSchemes;
    }

    /**
     * Возвращает значения карт значений параметров
     * 
     * @return значения карт значений параметров
     */
    @XmlElement(name = "value-map-item")
    @XmlJavaTypeAdapter(IPropertiesJaxbAdapter.class)
    public List<MapProperties> getValueMapItems()
    {
        // Same lazy creation as for the schemes list.
        if (null == valueMapItems)
        {
            valueMapItems = Lists.newArrayList();
        }
        return valueMapItems;
    }
}
