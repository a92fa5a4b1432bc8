/*
 * Holds the settings of a mobile-client object card: its comments and files settings and its
 * workflow transitions. JAXB maps it to XML through its getters and setters. Its code is the
 * inherited UUID. The transitions list is created on first read, so the getter never returns null.
 */
package ru.weldalix.metainfo.shared.mobile.cards;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.mobile.MobileContent;
import ru.weldalix.metainfo.shared.spi.store.Transition;

/**
 * Карточка объекта бизнес-описания для мобильного клиента
 */
@XmlType(name = "object-card")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjectCard extends MobileContent implements HasCode
{
    /**
     * Kept at a fixed value so the serialized form stays compatible between builds.
     */
    private static final long serialVersionUID = 0L;

    private ArrayList<Transition> transitions;

    private CommentsSettings commentsSettings;

    private FilesSettings filesSettings;

    //constructors
    public ObjectCard()
    {
    }

    @Override
    public String getCode()
    {
        // The code and the UUID are the same value, so a card can be looked up by either.
        return getUuid();
    }

    //accessors

    /**
     * @return the commentsSettings
     */
    @XmlElement(name = "comments", required = true)
    public CommentsSettings getCommentsSettings()
    {
        return commentsSettings;
    }

    /**
     * @return the filesSettings
     */
    @XmlElement(name = "files", required = true)
    public FilesSettings getFilesSettings()
    {
        return filesSettings;
    }

    /**
     * @return the transitions
     */
    @XmlElementWrapper(name = "workflow")
    @XmlElement(name = "transition", required = false)
    public ArrayList<Transition> getTransitions()
    {
        // Stores the new empty list in the field, so items added through the returned list stay on
        // the card.
        if (transitions == null)
        {
            transitions = new ArrayList<>();
        }
        return transitions;
    }

    /**
     * @param commentsSettings the commentsSettings to set
     */
    public void setCommentsSettings(CommentsSettings commentsSettings)
    {
        this.commentsSettings = commentsSettings;
    }

    /**
     * @param FilesSettings the FilesSettings to set
     */
    public void setFilesSettings(FilesSettings FilesSettings)
    {
        // Stores the reference as given, with no copy, like the comments setter.
        this.filesSettings = FilesSettings;
    }

    /**
     * @param transitions the transitions to set
     */
    public void setTransitions(List<Transition> transitions)
    {
        // Copies the given list into a new ArrayList, so later changes to the caller's list do not
        // reach the card.
        this.transitions = Lists.newArrayList(transitions);
    }

}
