/*
 * Provides the keystore password for the SAML filter. The base class decrypts the .enc property at
 * startup or falls back to the plain property.
 */
package ru.weldalix.core.server.encryption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component(SamlFilterKeystorePasswordProvider.NAME)
public class SamlFilterKeystorePasswordProvider extends AbstractEncryptedConfigValueProvider
{

    public static final String NAME = "samlFilterKeystorePasswordProvider";
    
    @Value("${ru.weldalix.samlfilter.keystore.password}")
    private String value;
    
    /**
     * Takes precedence only while encryption is enabled and this value is neither blank nor the
     * text "null".
     */
    @Value("${ru.weldalix.samlfilter.keystore.password.enc}")
    private String encValue;
    
    @Override
    protected String getEncryptedValue()
    {
        return encValue;
    }

    @Override
    protected String getPropertyName()
    {
        return "ru.weldalix.samlfilter.keystore.password";
    }

    @Override
    protected String getValue()
    {
        return value;
    }
}
