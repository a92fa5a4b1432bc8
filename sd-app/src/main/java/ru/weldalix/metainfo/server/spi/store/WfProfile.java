/*
 * Holds a JAXB-mapped workflow profile that pairs a master and a slave class fqn with an enabled
 * flag, localized titles and descriptions, inheritable attribute codes and disconnecting state
 * codes. The nested Guava predicates select profiles by attribute, state, fqn or master/slave
 * pair. getEnableProfile combines the master/slave predicate with the enabled predicate over the
 * profiles of a WfProfileFolder. Identity rests on the code: equals and hashCode both read
 * getCode, which assigns a generated UUID on first access when none was set, so a profile gains a
 * code the first time it is compared or hashed.
 */
package ru.weldalix.metainfo.server.spi.store;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.ObjectUtils;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasI18nDescription;
import ru.weldalix.core.shared.IHasI18nTitle;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasEditable;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * propOrder fixes the order of the XML elements, and PROPERTY access makes JAXB go through the
 * annotated getters below, so each getter's annotation names its element.
 */
@XmlType(name = "WfProfile", propOrder = {"title", "description", "code", "disconnectingStates", "master", "slave",
                                          "enabled", "editable", "inheritableAttributes"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "workflow-profile")
public class WfProfile implements HasEnabled, HasCode, Serializable, HasEditable, IHasI18nTitle, IHasI18nDescription
{
    
    @XmlTransient
    public static class AttributeFilter implements Predicate<WfProfile>
    {
        private final String attrCode;

        public AttributeFilter(String attrCode)
        {
            this.attrCode = attrCode;
        }

        /**
         * Returns false for a null profile. The list getter creates an empty list on a profile
         * that has none, so filtering can leave a new empty list on the input.
         */
        @Override
        public boolean apply(@Nullable WfProfile input)
        {
            if(null == input)
                return false;
            return input.getInheritableAttributes()
                    .contains(attrCode);
        }
        
    }

    @XmlTransient
    public static class DisconnectingStateFilter implements Predicate<WfProfile>
    {
        
        private final String state;

        public DisconnectingStateFilter(String state)
        {
            this.state = state;
        }

        /**
         * Same shape as AttributeFilter, but it tests the disconnecting state codes, and it also
         * puts an empty list on a profile that lacks one.
         */
        @Override
        public boolean apply(WfProfile input)
        {
            if(null == input)
                return false;
            return input.getDisconnectingStates()
                    .contains(state);
        }
        
    }

    @XmlTransient
    public static class FqnFilter implements Predicate<WfProfile>
    {
        
        private final ClassFqn fqn;

        public FqnFilter(ClassFqn fqn)
        {
            this.fqn = fqn;
        }

        /**
         * Matches when the fqn is the profile's master or its slave; ObjectUtils.equals lets a
         * null fqn match a profile whose master or slave is null.
         */
        @Override
        public boolean apply(WfProfile input)
        {
            if(null == input)
                return false;
            return ObjectUtils.equals(input.getMaster(), fqn)
                   || ObjectUtils.equals(input.getSlave(), fqn);
        }
        
    }

    @XmlTransient
    public static class MasterSlaveFilter implements Predicate<WfProfile>
    {
        
        private final ClassFqn masterFqn;
        private final ClassFqn slaveFqn;

        public MasterSlaveFilter(ClassFqn masterFqn, ClassFqn slaveFqn)
        {
            this.masterFqn = masterFqn;
            this.slaveFqn = slaveFqn;
        }

        /**
         * A null masterFqn or slaveFqn acts as a wildcard: (A, null) matches every profile with
         * master A whatever its slave, and (null, null) matches every non-null profile.
         */
        @Override
        public boolean apply(WfProfile input)
        {
            return null != input
                   && (null == masterFqn || masterFqn.equals(input.getMaster()))
                   && (null == slaveFqn || slaveFqn.equals(input.getSlave()));
        }
        
    }

    // Ignores the source profile and returns a new, empty shared-side WfProfile; this creator sets
    // none of its fields.
    @XmlTransient
    public static final MappingService.ObjectCreator<WfProfile, ru.weldalix.metainfo.shared.elements.wf.WfProfile> SERVER_TO_SHARED_OBJECT_CREATOR =
        new MappingService.ObjectCreator<WfProfile, ru.weldalix.metainfo.shared.elements.wf.WfProfile>()
        {
            @Override
            public ru.weldalix.metainfo.shared.elements.wf.WfProfile create(WfProfile from)
            {
                return new ru.weldalix.metainfo.shared.elements.wf.WfProfile();
            }
        };

    private static final long serialVersionUID = -5209754263848938429L;

    /**
     * Ищет активный профайл с указанными fqn'ами машин состояний для родительской машины состояний и машины
     * состояний, наследующей её
     * 
     * @param wfProfileFolder
     *            коллекция профайлов
     * @param masterFqn
     *            fqn'ы проверяемых машин состояний
     * @param slaveFqn
     *            fqn'ы проверяемых машин состояний
     * @return возвращает найденные профайл или {@code null}, если такой профайл не найден
     */
    public static WfProfile getEnableProfile(WfProfileFolder wfProfileFolder, ClassFqn masterFqn, ClassFqn slaveFqn)
    {
        // Collections2.filter gives a live filtered view, not a copy, so iterating it re-runs both
        // predicates over the folder's current list.
        Collection<WfProfile> suitable = Collections2.filter(wfProfileFolder.getProfiles(),
            Predicates.and(HasEnabled.ENABLED_PREDICATE, new MasterSlaveFilter(masterFqn, slaveFqn)));
        Iterator<WfProfile> it = suitable.iterator();
        // Takes the first match; the check below returns it only when it is the sole enabled
        // match, so zero matches or two or more fall through to the broader search.
        WfProfile res = it.hasNext() ? it.next() : null;
        
        //проверка на корректность активных профайлов
        if(null != res && !it.hasNext())
            return res;
        
        //ищем все активные профайлы с мастером, который в иерархии выше
        it = Collections2.filter(
                wfProfileFolder.getProfiles(),
                Predicates.and(HasEnabled.ENABLED_PREDICATE,
                    new MasterSlaveFilter(masterFqn.fqnOfClass(), slaveFqn.fqnOfClass())))
            .iterator();
        // Falls back to the first enabled profile whose master and slave equal the fqnOfClass()
        // values of the arguments, or null if none; with several such profiles the one earliest in
        // the folder list wins.
        res = it.hasNext() ? it.next() : null;
        return res;
    }

    // Stays null until getCode or setCode fills it; getCode then keeps a generated UUID.
    private String code;
    private ArrayList<LocalizedString> title;
    private ArrayList<LocalizedString> description;
    private ClassFqn master;
    private ClassFqn slave;
    private boolean enabled;
    private ArrayList<String> inheritableAttributes;
    private ArrayList<String> disconnectingStates;
    private boolean editable;

    public WfProfile()
    {
        // пустой конструктор по требованиям JAXB
    }
    
    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof WfProfile))
            return false;
        return ObjectUtils.equals(getCode(), ((WfProfile)o).getCode());
    }

    @Override
    @XmlElement(name = "code")
    public String getCode()
    {
        // Lazily assigns a UUID, so two fresh profiles get distinct codes on first comparison and
        // are unequal. Changing the code with setCode after the profile is in a hash-based
        // collection moves its hash and loses it there.
        if(code == null)
            code = UUIDGenerator.get()
                    .nextUUID();
        return code;
    }

    @Override
    @XmlElement(name = "description")
    public List<LocalizedString> getDescription()
    {
        if(description == null)
            description = Lists.newArrayList();
        return description;
    }

    @XmlElementWrapper(name = "disconnectingStates")
    @XmlElement(name = "state")
    public ArrayList<String> getDisconnectingStates()
    {
        if(disconnectingStates == null)
            disconnectingStates = Lists.newArrayList();
        return disconnectingStates;
    }

    @XmlElementWrapper(name = "inheritableAttributes")
    @XmlElement(name = "attribute")
    public ArrayList<String> getInheritableAttributes()
    {
        if(inheritableAttributes == null)
            inheritableAttributes = Lists.newArrayList();
        return inheritableAttributes;
    }

    @XmlElement(name = "master", required = true)
    public ClassFqn getMaster()
    {
        return master;
    }

    @XmlElement(name = "slave", required = true)
    public ClassFqn getSlave()
    {
        return slave;
    }

    @Override
    @XmlElement(name = "title", required = true)
    public List<LocalizedString> getTitle()
    {
        if(title == null)
            title = Lists.newArrayList();
        return title;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, since both use getCode, which never returns null after the lazy
        // assignment above.
        return getCode().hashCode();
    }

    @Override
    @XmlElement(name = "editable", required = true)
    public Boolean isEditable()
    {
        // Autoboxes the primitive field, so the result is never null.
        return editable;
    }

    @Override
    @XmlElement(name = "enabled", required = true)
    public boolean isEnabled()
    {
        return enabled;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setDisconnectingStates(ArrayList<String> disconnectingStates)
    {
        this.disconnectingStates = disconnectingStates;
    }

    // The argument is unboxed into a primitive field, so it must not be null.
    public void setEditable(Boolean editable)
    {
        this.editable = editable;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setInheritableAttributes(ArrayList<String> inheritableAttributes)
    {
        this.inheritableAttributes = inheritableAttributes;
    }

    public void setMaster(ClassFqn master)
    {
        this.master = master;
    }

    public void setSlave(ClassFqn slave)
    {
        this.slave = slave;
    }

}
