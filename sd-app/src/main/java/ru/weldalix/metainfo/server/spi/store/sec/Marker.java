/*
 * Abstract base for security markers bound to XML, holding a code, flags, a group name, localized
 * titles and sets of added and removed attributes. MarkerDeclaration, MarkerOverride and SecAction
 * are its XML subtypes, and EXPORT_COMPARATOR fixes their order for export. Several predicates
 * interpret the group string, and the collection getters create their containers on first use.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.commons.shared.utils.ComparatorUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "marker" )
@XmlSeeAlso( { MarkerDeclaration.class, MarkerOverride.class, SecAction.class } )
public abstract class Marker implements HasCode
{
    // Sorts first by kind (declaration, override, SecAction, then anything else), then by group,
    // then by HasCode.COMPARATOR. For example, take two declarations in groups "editAttrs" and
    // "viewAttrs": both kinds rank 0 and the group ranks are 1 and 0, so the viewAttrs marker
    // comes first.
    @XmlTransient
    public static final Comparator<Marker> EXPORT_COMPARATOR = new Comparator<Marker>()
    {
        @Override
        public int compare(Marker m1, Marker m2)
        {
            int i = getType(m1) - getType(m2);
            if (i != 0)
                return i;
            // Testing only m1 is enough, because equal kind ranks at this point mean both are
            // SecAction or neither is. SecAction groups are compared as text through
            // StringUtilities.compareToIgnoreCase, and all other groups use the fixed rank.
            i = m1 instanceof SecAction ? StringUtilities.compareToIgnoreCase(m1.getGroup(), m2.getGroup())
                    : getGroup(m1) - getGroup(m2);
            return i != 0 ? i : HasCode.COMPARATOR.compare(m1, m2);
        }

        private int getGroup(Marker m)
        {
            // viewAttrs ranks 0, editAttrs ranks 1, and every other group, null included, ranks 2.
            return "viewAttrs".equals(m.getGroup()) ? 0 : "editAttrs".equals(m.getGroup()) ? 1 : 2;
        }

        private int getType(Marker m)
        {
            return m instanceof MarkerDeclaration ? 0 : m instanceof MarkerOverride ? 1 : m instanceof SecAction ? 2
                    : 3;
        }
    };

    @XmlAttribute( required = true )
    private String code;
    // Defaults to true when the attribute is absent.
    @XmlAttribute
    private boolean enabled = true;
    @XmlAttribute( name = "group" )
    private String group;
    // Stays null when the attribute is absent, and isGranted reads null as false.
    @XmlAttribute
    private Boolean granted = null;
    @XmlAttribute( name = "unlicense-allowed" )
    private Boolean unlicensedAllowed = null;
    @XmlAttribute( name = "handler" )
    private String handler;
    @XmlElement
    private List<LocalizedString> title;
    @XmlElement( name = "attributes" )
    private Set<String> addedAttributes;
    @XmlElement( name = "removed-attributes" )
    private Set<String> removedAttributes;

    // Created on first use as a TreeSet ordered by ComparatorUtils.ignoreCaseComparator, and
    // returned live so callers and JAXB can fill it.
    public Set<String> getAddedAttributes()
    {
        if( null == addedAttributes )
            addedAttributes = Sets.newTreeSet( ComparatorUtils.ignoreCaseComparator() );
        return addedAttributes;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    public String getGroup()
    {
        return group;
    }

    public String getHandler()
    {
        return handler;
    }

    public Set<String> getRemovedAttributes()
    {
        if( null == removedAttributes )
        {
            removedAttributes = Sets.newTreeSet( ComparatorUtils.ignoreCaseComparator() );
        }
        return removedAttributes;
    }

    public List<LocalizedString> getTitle()
    {
        if( null == title )
        {
            title = new ArrayList<LocalizedString>();
        }
        return title;
    }

    // True for the groups viewAttrs, editAttrs and unlicensed, and false for a null group.
    public boolean isAttributesMarker()
    {
        return "viewAttrs".equals( getGroup() ) || "editAttrs".equals( getGroup() )
            || "unlicensed".equals( getGroup() );
    }

    public boolean isChangeStateMarker()
    {
        return "editStateGrp".equals( getGroup() );
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean isGranted()
    {
        return Boolean.TRUE.equals( granted );
    }

    public boolean isUnlicensedAllowed()
    {
        return Boolean.TRUE.equals( unlicensedAllowed );
    }

    // Copies the given set into a new TreeSet, so later changes to the caller's set do not reach
    // this marker.
    public void setAddedAttributes( Set<String> addedAttributes )
    {
        this.addedAttributes = Sets.newTreeSet( addedAttributes );
    }

    public void setCode( String code )
    {
        this.code = code;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    // Takes a primitive, so after any call granted is never null again.
    public void setGranted( boolean granted )
    {
        this.granted = granted;
    }

    public void setGroup( String group )
    {
        this.group = group;
    }

    public void setHandler( String handler )
    {
        this.handler = handler;
    }

    public void setRemovedAttributes( Set<String> removedAttributes )
    {
        this.removedAttributes = Sets.newTreeSet( removedAttributes );
    }
}
