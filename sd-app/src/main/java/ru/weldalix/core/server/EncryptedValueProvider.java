package ru.weldalix.core.server;

import javax.inject.Provider;

/** Поставщик шифрованного значения */
public interface EncryptedValueProvider extends Provider<String>
{
}
