/*
 * Metainfo identified by its own UUID that also carries a subject UUID.
 */
package ru.weldalix.reports.shared;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интеерфейс метаинформации, имеющей subjectUUID
 *
 */
public interface IHasSubjectUUID extends IUUIDIdentifiable
{
    String getSubjectUUID();
}
