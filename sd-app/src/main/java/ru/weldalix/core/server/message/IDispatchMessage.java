/*
 * A dispatch message that exposes a code and its parameters as properties.
 */
package ru.weldalix.core.server.message;

import ru.weldalix.common.shared.utils.IProperties;

/**
 * Диспетчерское сообщение
 */
public interface IDispatchMessage
{
    String getCode();
    IProperties getParams();
}
