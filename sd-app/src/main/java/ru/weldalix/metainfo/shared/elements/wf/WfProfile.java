/*
 * Describes a profile that links a master and a slave metaclass, given as DtObject values,
 * together with a list of state codes and a list of attribute codes. It is a mutable bean,
 * serializable for Java and GWT RPC, with only the implicit constructor, and is filled through its
 * setters. The two static extractors expose master and slave as Guava Functions, so they can be
 * passed wherever such a Function is expected. No equals or hashCode is defined, so profiles
 * compare by identity.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.HasDescription;
import ru.weldalix.metainfo.shared.elements.HasEditable;
import ru.weldalix.metainfo.shared.elements.HasEnabled;

/**
 * Профиль связанных жизненных циклов ведущего и ведомого метаклассов: в каких состояниях ведомые
 * объекты отсоединяются от ведущего и какие атрибуты они наследуют от него.
 */
public class WfProfile implements HasCode, IHasTitle, HasDescription, HasEnabled, HasEditable, Serializable,
        IsSerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Извлекает ведущий метакласс профиля
     */
    public static final Function<WfProfile, DtObject> MASTER_EXTRACTOR = new Function<WfProfile, DtObject>()
    {
        @Override
        public DtObject apply(WfProfile input)
        {
            // Returns the master as stored, which is null if setMaster was never called; a null
            // input profile throws NullPointerException.
            return input.getMaster();
        }
    };

    /**
     * Извлекает ведомый метакласс профиля
     */
    public static final Function<WfProfile, DtObject> SLAVE_EXTRACTOR = new Function<WfProfile, DtObject>()
    {
        @Override
        public DtObject apply(WfProfile input)
        {
            // Same contract as MASTER_EXTRACTOR, for the slave side.
            return input.getSlave();
        }
    };

    /** Код профиля */
    private String code;
    /** Название профиля */
    private String title;
    /** Описание профиля */
    private String description;
    /** Ведущий метакласс */
    private DtObject master;
    /** Ведомый метакласс */
    private DtObject slave;
    /** Коды состояний, в которых ведомые объекты отсоединяются от ведущего */
    private ArrayList<String> disconnectingStates = Lists.newArrayList();
    /** Коды атрибутов, наследуемых ведомыми объектами от ведущего */
    private ArrayList<String> inheritableAttributes = Lists.newArrayList();
    /** Профиль включен */
    private boolean enabled;
    /** Профиль можно редактировать */
    private Boolean editable = Boolean.TRUE;

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the live list, so adding codes through it changes this profile. Both lists start
     * empty, but their setters store whatever reference they receive, null included.
     */
    public ArrayList<String> getDisconnectingStates()
    {
        return disconnectingStates;
    }

    public ArrayList<String> getInheritableAttributes()
    {
        return inheritableAttributes;
    }

    public DtObject getMaster()
    {
        return master;
    }

    public DtObject getSlave()
    {
        return slave;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    /**
     * A Boolean wrapper that is true unless setEditable changed it. After setEditable(null) it is
     * null, so unboxing the result would throw.
     */
    @Override
    public Boolean isEditable()
    {
        return editable;
    }

    @Override
    public boolean isEnabled()
    {
        // enabled defaults to false, so a new profile is disabled until setEnabled(true) is
        // called.
        return enabled;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDisconnectingStates(ArrayList<String> disconnectingStates)
    {
        // Stores the given list without copying, so later changes to the caller's list show up in
        // this profile.
        this.disconnectingStates = disconnectingStates;
    }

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

    public void setMaster(DtObject master)
    {
        // Master and slave are stored without checks; nothing here requires them to be non-null or
        // to differ.
        this.master = master;
    }

    public void setSlave(DtObject slave)
    {
        this.slave = slave;
    }

    @Override
    public void setTitle(String title)
    {
        this.title = title;
    }
}
