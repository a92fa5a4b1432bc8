/*
 * Provides the service password for SPNEGO authentication. The base class uses the decrypted .enc
 * property when encryption is enabled and that property is filled in; otherwise it uses the plain
 * property. The result is cached.
 */
package ru.weldalix.core.server.encryption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Реализация поддержки шифрования пароля для образа аутентификации SPNEGO.
 */
@Component(SpnegoAuthenticatorServicePasswordProvider.NAME)
public class SpnegoAuthenticatorServicePasswordProvider extends AbstractEncryptedConfigValueProvider
{
    
    public static final String NAME = "spnegoAuthenticatorServicePasswordProvider";
    
    /**
     * Plain password. If it is non-blank while encryption is on, the base class logs its encrypted
     * form.
     */
    @Value("${ru.weldalix.core.authentication.spnego-authenticator.service-password}")
    private String value;
    
    @Value("${ru.weldalix.core.authentication.spnego-authenticator.service-password.enc}")
    private String encValue;
    
    @Override
    protected String getEncryptedValue()
    {
        return encValue;
    }
    
    @Override
    protected String getPropertyName()
    {
        return "ru.weldalix.core.authentication.spnego-authenticator.service-password";
    }
    
    @Override
    protected String getValue()
    {
        return value;
    }
}
