/*
 * Object command whose value must have both a title and a code, with callback result type C.
 */
package ru.weldalix.metainfoadmin.client.catalog.command;

import ru.weldalix.core.client.common.command.ObjectCommand;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;

public interface CatalogObjectCommand<T extends ITitled & HasCode, C> extends ObjectCommand<T, C>
{
}
