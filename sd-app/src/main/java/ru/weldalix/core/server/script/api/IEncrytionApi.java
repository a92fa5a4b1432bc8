package ru.weldalix.core.server.script.api;

import ru.weldalix.core.server.script.ScriptApi;

/**
 * Скриптовое API шифрования
 */
public interface IEncrytionApi extends ScriptApi
{
    /**
     * Расшифровывает все хранимые пароли
     */
    void decryptAllPasswords();

    /**
     * Шифрует все хранимые пароли
     */
    void encryptAllPasswords();

    /**
     * Шифрует строку
     */
    String encryptString(String string);
}
