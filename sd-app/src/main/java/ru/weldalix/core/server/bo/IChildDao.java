/*
 * DAO for objects that are children of a uuid-identified parent. It adds to IDao lookups of child
 * objects or child uuids by parent object or parent uuid, optionally narrowed by an fqn code. It
 * also adds queries for a child's uppers and listing scoped to a parent, optionally by uuids and
 * removal flag.
 */
package ru.weldalix.core.server.bo;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public interface IChildDao<T extends IChild<? extends IUUIDIdentifiable>> extends IDao<T>
{
    Collection<T> getChilds(String parent);

    Collection<T> getChilds(T parent);

    Collection<T> getChilds(T parent, String fqnCode);

    Collection<String> getChildUUIDs(String parent);

    Collection<String> getChildUUIDs(String parent, String fqnCode);

    Collection<T> getUppers(T child);

    boolean isUpper(HasId parent, T child);

    List<T> list(IUUIDIdentifiable parent);

    public List<T> list(Collection<String> uuids, IUUIDIdentifiable parent);

    public List<T> list(Boolean removed, Collection<String> uuids, IUUIDIdentifiable parent);
}
