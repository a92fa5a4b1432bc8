/*
 * Pages through the slave objects of a master uuid by start and limit.
 */
package ru.weldalix.core.server.bo;

import java.util.List;

import ru.weldalix.core.shared.IUUIDIdentifiable;

public interface IMassProblemDao<T extends IUUIDIdentifiable>
{
    List<T> listMassProblemSlaves(String masterUUID, int start, Integer limit);
}
