/*
 * Gathers the contracts a core business object carries: uuid identity, titles, a removal flag,
 * prefix-based loading, flexes, creation date and author.
 */
package ru.weldalix.core.server.bo;

import ru.weldalix.core.server.IDisplayableTitled;
import ru.weldalix.core.server.flex.HasFlexes;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderUUIDIdentifiable;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasCreationDate;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;

public interface ICoreBO extends IUUIDIdentifiable, IDisplayableTitled, ITitled, ICoreRemovable,
        IPrefixObjectLoaderUUIDIdentifiable, HasFlexes, IHasCreationDate, IHasAuthor
{
}
