/*
 * Root element mobile-settings that collects the mobile lists and object cards. Inside the lists
 * wrapper, each element name selects a concrete list class: related-objects maps to
 * MobileRelObjectsList and objects maps to MobileObjectList. Cards sit under object-cards as
 * object-card elements. Both lists start empty, and the setters and getters hand over the stored
 * list objects directly, without copying.
 */
package ru.weldalix.metainfo.shared.mobile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.mobile.cards.ObjectCard;
import ru.weldalix.metainfo.shared.mobile.lists.MobileList;
import ru.weldalix.metainfo.shared.mobile.lists.MobileObjectList;
import ru.weldalix.metainfo.shared.mobile.lists.MobileRelObjectsList;

@XmlRootElement(name = "mobile-settings")
@XmlType(name = "mobile-settings")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileSettings
    implements Serializable
{

    private static final long serialVersionUID = 0L;
    /**
     * Shared instance built with two empty lists; its getters return those same mutable lists to
     * every caller.
     */
    public static final MobileSettings EMPTY_SETTINGS = new MobileSettings();
    /**
     * Wildcard element type, because the concrete class of each entry is chosen by the XML element
     * mapping on getLists.
     */
    private List<? extends MobileList> mainLists = new ArrayList<>();
    private List<ObjectCard> objectCards = new ArrayList<>();

    /**
     * @return the Lists
     */
    @XmlElementWrapper(name = "lists")
    @XmlElements(
    // @formatter:off
        {
        // On reading, the child element's name selects the class to create. On writing, each
        // entry's class selects the element name.
        @XmlElement(name = "related-objects" , type = MobileRelObjectsList.class) ,
        @XmlElement(name = "objects" , type = MobileObjectList.class)
        }
    // @formatter:on
    )
    public List<? extends MobileList> getLists()
    {
        return mainLists;
    }

    /**
     * @return the cards
     */
    @XmlElementWrapper(name = "object-cards")
    @XmlElement(name = "object-card", required = true)
    public List<ObjectCard> getObjectCards()
    {
        return objectCards;
    }

    /**
     * @param mainLists
     *            the mainLists to set
     */
    public void setLists(List<? extends MobileList> mainLists)
    {
        // Stores the caller's list itself, so changes to it show up here.
        this.mainLists = mainLists;
    }

    /**
     * @param objectCards
     *            the cards to set
     */
    public void setObjectCards(List<ObjectCard> objectCards)
    {
        this.objectCards = objectCards;
    }
}
