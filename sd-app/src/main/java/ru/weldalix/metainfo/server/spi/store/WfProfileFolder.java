/*
 * Holds a named folder of WfProfile objects as a JAXB root element, with folderId written first
 * and the profiles wrapped in a profiles element. COMPARATOR orders folders by folderId ignoring
 * case, with null folders first, and PROFILES_EXTRACTOR turns a folder into its profile list, for
 * example to collect the profiles of many folders. getProfiles is the list
 * WfProfile.getEnableProfile scans.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Предназначен для хранения состояния профайлов pаботы с wf
 * 
 */
@XmlType(name="WfProfileContainer", propOrder = {"folderId", "profiles"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name="workflow-profile-folder")
public class WfProfileFolder implements Serializable
{
    private static final long serialVersionUID = -3320382670386502629L;

    @XmlTransient
    public static final Comparator<WfProfileFolder> COMPARATOR = new Comparator<WfProfileFolder>()
    {
        @Override
        public int compare(WfProfileFolder o1, WfProfileFolder o2)
        {
            // The same reference or two nulls give 0; otherwise a null folder sorts before any
            // non-null one.
            if(o1 == o2)
                return 0;
            if(null == o1)
                return -1;
            if(null == o2)
                return 1;
            return StringUtilities.compareToIgnoreCase(o1.getFolderId(), o2.getFolderId());
        }
    };

    @XmlTransient
    public static final Function<WfProfileFolder, List<WfProfile>> PROFILES_EXTRACTOR = new Function<WfProfileFolder, List<WfProfile>>()
    {
        @Override
        public List<WfProfile> apply(WfProfileFolder input)
        {
            // A null folder yields a new empty list, not one shared between calls, and a non-null
            // folder yields its live list, so changes made to the result reach the folder.
            if(null == input)
                return Lists.newArrayList();
            else
                return input.getProfiles();
        }
    };

    private String folderId;
    private ArrayList<WfProfile> profiles;
    
    public WfProfileFolder() {
        // пустой конструктор по требованиям JAXB
    }
    
    @XmlElement(name = "folderId", required = true)
    public String getFolderId()
    {
        return folderId;
    }

    @XmlElementWrapper(name = "profiles")
    @XmlElement(name = "profile")
    public List<WfProfile> getProfiles()
    {
        // Creates the list on first access, so callers can add to it without checking for null and
        // it never returns null.
        if(profiles == null)
            profiles = Lists.newArrayList();
        return profiles;
    }

    public void setFolderId(String folder)
    {
        this.folderId = folder;
    }

    // Replaces the list reference itself; a list obtained earlier from getProfiles is no longer
    // the folder's list.
    public void setProfiles(ArrayList<WfProfile> profiles)
    {
        this.profiles = profiles;
    }

}
