/*
 * Light summary of a settings set, holding only the title, id and two flags, for offering choices
 * without the full filter and columns. It can be built from either the server or the client form
 * and, like them, compares by id only.
 */
package ru.weldalix.objectlist.shared.advlist;

import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.ITitled;

public class AdvlistSettingsShort implements ITitled, HasId, IsSerializable
{
    //название набора настроек
    private String title;
    private long id;
    private boolean selectable = true;
    private boolean def = false;

    /**
     * The server form has no default flag, so def stays false here.
     */
    public AdvlistSettingsShort(AdvlistSettings serverSettings)
    {
        this.title = serverSettings.getTitle();
        this.id = serverSettings.getId();
        this.selectable = serverSettings.isSelectable();
    }

    public AdvlistSettingsShort(AdvlistSettingsClient clientSetting)
    {
        this.title = clientSetting.getTitle();
        this.id = clientSetting.getId();
        this.selectable = clientSetting.isSelectable();
        this.def = clientSetting.isDefaultSettings();
    }

    /**
     * No-argument constructor for GWT RPC deserialization.
     */
    AdvlistSettingsShort()
    {
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof AdvlistSettingsShort))
        {
            return false;
        }

        AdvlistSettingsShort other = (AdvlistSettingsShort)obj;
        return this.id == other.id;
    }

    @Override
    public long getId()
    {
        return id;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public int hashCode()
    {
        return (int)(id ^ (id >>> 32));
    }

    public boolean isDefault()
    {
        return def;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public void setDefault(boolean def)
    {
        this.def = def;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

}
