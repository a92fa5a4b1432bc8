/*
 * IDao that also takes a class fqn through initialize.
 */
package ru.weldalix.core.server.bo;

import ru.weldalix.metainfo.shared.ClassFqn;

public interface IInitializingDao<T> extends IDao<T>
{
    void initialize(ClassFqn fqn);
}
