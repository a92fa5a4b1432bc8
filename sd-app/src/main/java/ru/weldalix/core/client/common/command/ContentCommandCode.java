package ru.weldalix.core.client.common.command;

/**
 * Коды общих команд контента (не привязанных к объекту)
 */
public interface ContentCommandCode
{
    /**
     * The code under which the timer-based refresh command is registered.
     */
    String REFRESH = "refreshContentCommand";

}
