/*
 * Marks a card component for JAXB under the XML type name card and adds nothing beyond
 * ComponentBase.
 */
package ru.weldalix.guic.shared.components;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Компонент-карточка
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "card")
public class Card extends ComponentBase
{
    /**
     * JAXB needs a public no-argument constructor to instantiate the class.
     */
    public Card()
    {
    }
}
