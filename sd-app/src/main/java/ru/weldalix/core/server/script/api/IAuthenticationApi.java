package ru.weldalix.core.server.script.api;

import javax.annotation.Nonnull;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.script.ScriptApi;
import ru.weldalix.core.server.script.api.accesskeys.IAccessKeyWrapper;

/**
 * Скриптовое API для получения ключей доступа к системе
 */
public interface IAuthenticationApi extends ScriptApi
{
    /**
     * Создает ключ доступа к системе под указанным логином
     */
    IAccessKeyWrapper getAccessKey(@Nonnull String username);

    /**
     * Создает ключ доступа к системе под указанным логином
     */
    IAccessKeyWrapper getAccessKey(@Nonnull String username, int years) throws FxException;
}
