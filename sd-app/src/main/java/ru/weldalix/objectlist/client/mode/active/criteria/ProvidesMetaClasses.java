/*
 * Contract for looking up the MetaClass that belongs to a given class FQN.
 */
package ru.weldalix.objectlist.client.mode.active.criteria;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Интерфейс предоставления метаинформации о классе
 */
public interface ProvidesMetaClasses
{
    MetaClass getMetaClass(ClassFqn fqnOfClass);
}
