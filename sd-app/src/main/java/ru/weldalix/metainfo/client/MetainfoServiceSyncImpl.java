/*
 * Implements MetainfoServiceSync without holding any metadata: getDescendantClasses, getMetaClass
 * and getMetaClassLite return null, the getMetaClasses forms return a new empty collection on each
 * call, and getSettings throws UnsupportedOperationException.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

@Singleton
public class MetainfoServiceSyncImpl implements MetainfoServiceSync
{

    @Override
    public List<MetaClassLite> getDescendantClasses(ClassFqn fqn, boolean including)
    {
        return null;
    }

    @Override
    public MetaClass getMetaClass(ClassFqn fqn)
    {
        return null;
    }

    @Override
    public Collection<MetaClass> getMetaClasses()
    {
        // A fresh HashSet per call, so a caller adding to it changes no other caller's result.
        return Sets.<MetaClass>newHashSet();
    }

    @Override
    public List<MetaClassLite> getMetaClasses(Collection<ClassFqn> fqn)
    {
        return Lists.newArrayList();
    }

    @Override
    public List<MetaClassLite> getMetaClasses(Predicate<? extends MetaClassLite> filter)
    {
        return Lists.newArrayList();
    }

    @Override
    public MetaClassLite getMetaClassLite(ClassFqn fqn)
    {
        return null;
    }

    @Override
    public Settings getSettings()
    {
        // Callers reaching this get an unchecked exception rather than null.
        throw new UnsupportedOperationException();
    }

}
