/*
 * Declares synchronous metadata lookups that return values directly instead of through callbacks,
 * alongside several reads of MetainfoServiceAsync. It extends ProvidesMetaClasses, whose
 * getMetaClass it overrides, and adds a lite lookup and settings access.
 */
package ru.weldalix.metainfo.client;

import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.objectlist.client.mode.active.criteria.ProvidesMetaClasses;

public interface MetainfoServiceSync extends ProvidesMetaClasses
{
    List<MetaClassLite> getDescendantClasses(ClassFqn fqn, boolean including);
    Collection<MetaClass> getMetaClasses();
    List<MetaClassLite> getMetaClasses(Collection<ClassFqn> fqn);
    List<MetaClassLite> getMetaClasses(Predicate<? extends MetaClassLite> filter);
    @Override
    MetaClass getMetaClass(ClassFqn fqn);
    MetaClassLite getMetaClassLite(ClassFqn fqn);
    Settings getSettings();
}
