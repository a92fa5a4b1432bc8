/*
 * Identifies a target by a class identifier plus an optional list of tab UUIDs, carrying a display
 * title and an integer level alongside. Equality and hash code use only the class identifier and
 * tab list, so two references differing only in title or level are equal. getCode builds a string
 * key from the same two parts.
 */
package ru.weldalix.core.shared.navigationsettings;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

import javax.annotation.Nullable;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

public class Reference implements IsSerializable, ITitled, HasCode
{
    private ClassFqn classFqn;
    @Nullable
    private ArrayList<String> tabUUIDs;

    private String title;
    private int level;

    public Reference()
    {}

    public Reference(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
    }

    public Reference(ClassFqn classFqn, @Nullable ArrayList<String> tabUUIDs)
    {
        this.classFqn = classFqn;
        this.tabUUIDs = tabUUIDs;
    }

    public Reference(ClassFqn classFqn, String tabUUID)
    {
        this.classFqn = classFqn;
        // A null tab UUID leaves the list null instead of holding a single null entry.
        if(tabUUID != null)
            tabUUIDs = Lists.newArrayList(tabUUID);
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null || !getClass().equals(obj.getClass()))
            return false;
        Reference other = (Reference)obj;
        // Title and level are deliberately left out of the comparison; the tab lists are compared
        // with equalsDeep.
        return ObjectUtils.equals(classFqn, other.classFqn) && ObjectUtils.equalsDeep(tabUUIDs, other.tabUUIDs);
    }

    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    @Override
    public String getCode()
    {
        // With no tabs the code is the class string alone; otherwise a hyphen and the list's
        // toString form follow, so tabs a and b give the class string plus "-[a, b]".
        return this.classFqn.toString() + (ObjectUtils.isEmpty(tabUUIDs) ? "" : "-" + tabUUIDs.toString());
    }

    public int getLevel()
    {
        return level;
    }

    @Nullable
    public ArrayList<String> getTabUUIDs()
    {
        return tabUUIDs;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public int hashCode()
    {
        // A null tab list hashes the class identifier alone; otherwise the tab elements' hash is
        // combined with it.
        if(tabUUIDs == null)
            return ObjectUtils.hashCode(classFqn);
        return ObjectUtils.hashCode(classFqn, ObjectUtils.hashCode(tabUUIDs.toArray()));
    }

    /**
     * Both setters return this so title and level can be chained onto construction.
     */
    public Reference setLevel(int level)
    {
        this.level = level;
        return this;
    }

    public Reference setTitle(String title)
    {
        this.title = title;
        return this;
    }

    void setClassFqn(ClassFqn classFqn)
    {
        this.classFqn = classFqn;
    }

    void setTabUUIDs(ArrayList<String> tabUUIDs)
    {
        this.tabUUIDs = tabUUIDs;
    }

}
