/*
 * Provides the password for connecting to the AD server. The base class either decrypts the .enc
 * property at startup or falls back to the plain property.
 */
package ru.weldalix.core.server.encryption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Реализация поддержки шифрования пароля для подключения к AD серверу.
 */
@Component(AdAuthenticatorUserPasswordProvider.NAME)
public class AdAuthenticatorUserPasswordProvider extends AbstractEncryptedConfigValueProvider
{
    
    public static final String NAME = "adAuthenticatorUserPasswordProvider";
    
    @Value("${ru.weldalix.core.authentication.ad-authenticator.user-password}")
    private String value;
    
    /**
     * This is the encrypted form. It is ignored when it is blank, equals "null", or encryption is
     * disabled.
     */
    @Value("${ru.weldalix.core.authentication.ad-authenticator.user-password.enc}")
    private String encValue;
    
    @Override
    protected String getEncryptedValue()
    {
        return encValue;
    }
    
    @Override
    protected String getPropertyName()
    {
        // Used only to label the logged encrypted value.
        return "ru.weldalix.core.authentication.ad-authenticator.user-password";
    }
    
    @Override
    protected String getValue()
    {
        return value;
    }
}
