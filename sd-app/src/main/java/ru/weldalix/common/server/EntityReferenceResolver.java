/*
 * Turns an entity reference into the UUID-identifiable object it denotes.
 */
package ru.weldalix.common.server;

import ru.weldalix.core.shared.IEntityReference;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public interface EntityReferenceResolver {
    IUUIDIdentifiable resolve(IEntityReference entityReference);
}
