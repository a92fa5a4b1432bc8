package ru.weldalix.core.client.common.command;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.ITitled;

/**
 * Команда, с параметром типа T extends {@link ITitled} & {@link IProperties}.
 */
public interface DtObjectCommand<T extends ITitled & IProperties, C> extends ObjectCommand<T, C>
{
    // Nothing
}
