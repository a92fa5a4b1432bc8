/*
 * Holds the live-chat configuration as a JAXB bean that is written and read as the root element
 * live-chat-settings. The two enable flags become XML attributes, the four texts and the logotype
 * file uuid become child elements, and the two string lists are each wrapped in an element,
 * online-support-teams with team entries and online-initiator-groups with group entries. Because
 * access is by property, the public getter/setter pairs define the XML. That also means wasLoaded,
 * which has a pair but no annotation, is bound under its default name. Each setter stores what it
 * is given and each getter returns the stored value, including the live lists.
 */
package ru.weldalix.metainfo.shared.livechat;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * PROPERTY access makes JAXB go through the getter/setter pairs, so the annotations on the
 * getters, not the fields, decide the element and attribute names.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "live-chat-settings")
@XmlRootElement(name = "live-chat-settings")
public class LiveChatSettings
    implements Serializable
{
    private static final long serialVersionUID = -6992780647862809107L;
    /**
     * Public constant string; nothing in this class reads it.
     */
    public static final String STORAGE_TYPE = "LiveChatSettings";
    /**
     * Both flags default to false, so a document without the attribute reads back as disabled.
     */
    protected boolean siteSupportEnabled = false;
    protected boolean userSupportEnabled = false;
    /**
     * The lists start empty rather than null, so their getters return null only after a setter was
     * given null.
     */
    protected ArrayList<String> onlineSupportTeams = Lists.newArrayList();
    protected ArrayList<String> onlineInitiatorGroups = Lists.newArrayList();
    /**
     * Starts false and is only changed through setWasLoaded; toString reports it alongside the
     * flags.
     */
    protected boolean wasLoaded = false;

    /**
     * All five strings default to null until set or read from XML.
     */
    private String onlineWelcome, offlineWelcome, onlineClosingSpeech, offlineClosingSpeech, logotypeFileUuid;

    /**
     * @return the logotypeFileUuid
     */
    @XmlElement(name = "logotype-file-uuid")
    public String getLogotypeFileUuid()
    {
        return logotypeFileUuid;
    }

    /**
     * @return the offlineClosingSpeech
     */
    @XmlElement(name = "offline-closing-speech")
    public String getOfflineClosingSpeech()
    {
        return offlineClosingSpeech;
    }

    /**
     * @return the offlineWelcome
     */

    @XmlElement(name = "offline-welcome")
    public String getOfflineWelcome()
    {
        return offlineWelcome;
    }

    /**
     * @return the onlineClosingSpeech
     */

    @XmlElement(name = "online-closing-speech")
    public String getOnlineClosingSpeech()
    {
        return onlineClosingSpeech;
    }

    /**
     * Produces nested XML such as online-initiator-groups containing one group element per string,
     * in list order.
     */
    @XmlElementWrapper(name = "online-initiator-groups")
    @XmlElement(name = "group")
    public ArrayList<String> getOnlineInitiatorGroups()
    {
        return onlineInitiatorGroups;
    }

    /**
     * @return the onlineSupportTeams
     */
    @XmlElementWrapper(name = "online-support-teams")

    @XmlElement(name = "team")
    public ArrayList<String> getOnlineSupportTeams()
    {
        return onlineSupportTeams;
    }

    /**
     * @return the onlineWelcome
     */
    @XmlElement(name = "online-welcome")
    public String getOnlineWelcome()
    {
        return onlineWelcome;
    }

    /**
     * @return the siteSupportEnabled
     */
    @XmlAttribute
    public boolean isSiteSupportEnabled()
    {
        return siteSupportEnabled;
    }

    /**
     * @return the userSupportEnabled
     */
    @XmlAttribute
    public boolean isUserSupportEnabled()
    {
        return userSupportEnabled;
    }

    /**
     * @return the wasLoaded
     */
    public boolean isWasLoaded()
    {
        return wasLoaded;
    }

    /**
     * @param logotypeFileUuid
     *            the logotypeFileUuid to set
     */
    public void setLogotypeFileUuid(String logotypeFileUuid)
    {
        this.logotypeFileUuid = logotypeFileUuid;
    }

    /**
     * @param offlineClosingSpeech
     *            the offlineClosingSpeech to set
     */
    public void setOfflineClosingSpeech(String offlineClosingSpeech)
    {
        this.offlineClosingSpeech = offlineClosingSpeech;
    }

    /**
     * @param offlineWelcome
     *            the offlineWelcome to set
     */
    public void setOfflineWelcome(String offlineWelcome)
    {
        this.offlineWelcome = offlineWelcome;
    }

    /**
     * @param onlineClosingSpeech
     *            the onlineClosingSpeech to set
     */
    public void setOnlineClosingSpeech(String onlineClosingSpeech)
    {
        this.onlineClosingSpeech = onlineClosingSpeech;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in these
     * settings.
     */
    public void setOnlineInitiatorGroups(ArrayList<String> onlineInitiatorGroups)
    {
        this.onlineInitiatorGroups = onlineInitiatorGroups;
    }

    /**
     * @param onlineSupportTeams
     *            the onlineSupportTeams to set
     */
    public void setOnlineSupportTeams(ArrayList<String> onlineSupportTeams)
    {
        this.onlineSupportTeams = onlineSupportTeams;
    }

    /**
     * @param onlineWelcome
     *            the onlineWelcome to set
     */
    public void setOnlineWelcome(String onlineWelcome)
    {
        this.onlineWelcome = onlineWelcome;
    }

    /**
     * @param siteSupportEnabled
     *            the siteSupportEnabled to set
     */
    public void setSiteSupportEnabled(boolean siteSupportEnabled)
    {
        this.siteSupportEnabled = siteSupportEnabled;
    }

    /**
     * @param userSupportEnabled
     *            the userSupportEnabled to set
     */
    public void setUserSupportEnabled(boolean userSupportEnabled)
    {
        this.userSupportEnabled = userSupportEnabled;
    }

    /**
     * @param wasLoaded
     *            the wasLoaded to set
     */
    public void setWasLoaded(boolean wasLoaded)
    {
        this.wasLoaded = wasLoaded;
    }

    @Override
    public String toString()
    {
        // Prints only the two flags (under the shorter keys siteEnabled and userEnabled), the
        // support teams and wasLoaded; the texts, the logotype and the initiator groups are left
        // out of the output.
        return Objects.toStringHelper(this)//
                .add("siteEnabled", isSiteSupportEnabled())//
                .add("userEnabled", isUserSupportEnabled())//
                .add("onlineSupportTeams", onlineSupportTeams)//
                .add("wasLoaded", wasLoaded)//
                .toString();
    }
}
