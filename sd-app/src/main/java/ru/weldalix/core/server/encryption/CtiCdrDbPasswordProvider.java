/*
 * Supplies the cti.cdr database password from configuration. The base class chooses between the
 * plain property and its decrypted .enc counterpart at startup.
 */
package ru.weldalix.core.server.encryption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component(CtiCdrDbPasswordProvider.NAME)
public class CtiCdrDbPasswordProvider extends AbstractEncryptedConfigValueProvider
{
    
    public static final String NAME = "ctiCdrDbPasswordProvider";
    
    @Value("${ru.weldalix.cti.cdr.db.password}")
    private String value;
    
    @Value("${ru.weldalix.cti.cdr.db.password.enc}")
    private String encValue;
    
    @Override
    protected String getEncryptedValue()
    {
        return encValue;
    }
    
    @Override
    protected String getPropertyName()
    {
        return "ru.weldalix.cti.cdr.db.password";
    }
    
    @Override
    protected String getValue()
    {
        return value;
    }
}
