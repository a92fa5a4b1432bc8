/*
 * Paging options of a list, at present only the pager position, which starts as BOTTOM. The
 * no-argument constructor is private; getDefaultSettings exposes it and returns a new object on
 * every call, so callers can change the result freely.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "PagingSettings")
public class PagingSettings implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Positions that place a pager above or below the list; TOP_AND_BOTTOM belongs to both sets.
     * These are mutable HashSets shared by every caller.
     */
    public static final Set<PagerPosition> TOP_POSITIONS = Sets.newHashSet(PagerPosition.TOP, PagerPosition.TOP_AND_BOTTOM);
    public static final Set<PagerPosition> BOTTOM_POSITIONS = Sets.newHashSet(PagerPosition.BOTTOM, PagerPosition.TOP_AND_BOTTOM);
    
    public static PagingSettings getDefaultSettings()
    {
        return new PagingSettings();
    }

    public PagingSettings(PagerPosition position)
    {
        setPosition(position);
    }

    private PagingSettings()
    {
    }

	/**
	 * Положение постраничной навигации.
	 */
    @XmlElement(name = "position")
    public PagerPosition getPosition()
    {
        return position;
    }

    public void setPosition(PagerPosition position)
    {
        this.position = position;
    }

    private PagerPosition position = PagerPosition.BOTTOM;
}
