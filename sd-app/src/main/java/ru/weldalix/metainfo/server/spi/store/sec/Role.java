/*
 * Holds one security role as a JAXB-bound bean read and written through its getters and setters: a
 * code and a type as required attributes, an enabled flag, titles, properties and three optional
 * scripts. EXPORT_COMPARATOR gives the export order. It sorts first by the type string parsed into
 * the shared Role.Type enum, then by code.
 */
package ru.weldalix.metainfo.server.spi.store.sec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.store.Property;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Роль в системе безопасности
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "role")
public class Role
        implements HasCode
{
    /**
     * Orders roles by parsed type; roles whose types compare equal fall back to HasCode.COMPARATOR
     * on the code.
     */
    @XmlTransient
    public static final Comparator<Role> EXPORT_COMPARATOR = new Comparator<Role>()
    {
        @Override
        public int compare(Role r1, Role r2)
        {
            int result = ObjectUtils.compare(getType(r1), getType(r2));
            return result != 0 ? result : HasCode.COMPARATOR.compare(r1, r2);
        }

        // Returns null for a null role. It also returns null when valueOf throws because the type
        // string is null or names no constant. The exception is logged as a warning instead of
        // being rethrown, so a bad type does not abort a sort.
        private ru.weldalix.metainfo.shared.elements.sec.Role.Type getType(Role role)
        {
            try
            {
                if (null == role)
                {
                    return null;
                }
                return ru.weldalix.metainfo.shared.elements.sec.Role.Type.valueOf(role.getType());
            }
            catch (Exception ignore)
            {
                logger.warn(ignore.getMessage(), ignore);
                return null;
            }
        }
    };
    /**
     * Assigned after EXPORT_COMPARATOR in static initialisation. This works because getType reads
     * it only when compare runs.
     */
    private static final Logger logger = LoggerFactory.getLogger(Role.class);
    private String code;
    /**
     * Defaults to true, so a role read from XML without the enabled attribute stays enabled.
     */
    private boolean enabled = true;
    private List<Property> properties;
    private List<LocalizedString> title;
    private String type;
    private ScriptInfo accessScriptInfo;
    private ScriptInfo ownersScriptInfo;
    private ScriptInfo scriptedFilterScriptInfo;

    @XmlElement
    public ScriptInfo getAccessScriptInfo()
    {
        return accessScriptInfo;
    }

    @Override
    @XmlAttribute(required = true)
    public String getCode()
    {
        return code;
    }

    /**
     * The property is named listFilterScriptInfo but is backed by scriptedFilterScriptInfo. The
     * XML element takes the property name.
     */
    @XmlElement
    public ScriptInfo getListFilterScriptInfo()
    {
        return scriptedFilterScriptInfo;
    }

    @XmlElement
    public ScriptInfo getOwnersScriptInfo()
    {
        return ownersScriptInfo;
    }

    /**
     * Creates the list on the first call and returns the same instance afterwards. With no setter,
     * JAXB fills it through this getter, and callers change properties by editing the returned
     * list.
     */
    @XmlElement(name = "property")
    public List<Property> getProperties()
    {
        if (null == properties)
        {
            properties = new ArrayList<>();
        }
        return properties;
    }

    /**
     * Uses the same lazy creation as getProperties; titles are edited through the returned list.
     */
    @XmlElement
    public List<LocalizedString> getTitle()
    {
        if (null == title)
        {
            title = new ArrayList<>();
        }
        return title;
    }

    @XmlAttribute(required = true)
    public String getType()
    {
        return type;
    }

    @XmlAttribute
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setAccessScriptInfo(@Nullable ScriptInfo accessScriptInfo)
    {
        this.accessScriptInfo = accessScriptInfo;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setListFilterScriptInfo(@Nullable ScriptInfo scriptedListFilterScriptInfo)
    {
        this.scriptedFilterScriptInfo = scriptedListFilterScriptInfo;
    }

    public void setOwnersScriptInfo(@Nullable ScriptInfo ownersScriptInfo)
    {
        this.ownersScriptInfo = ownersScriptInfo;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
