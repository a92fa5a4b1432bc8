/*
 * Supplies the SMS password from sms.password or from its encrypted sms.password.enc counterpart.
 * The value is resolved once, at bean initialization.
 */
package ru.weldalix.core.server.encryption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component(SmsPasswordProvider.NAME)
public class SmsPasswordProvider extends AbstractEncryptedConfigValueProvider
{
    
    public static final String NAME = "smsPasswordProvider";

    @Value("${sms.password}")
    private String value;
    
    @Value("${sms.password.enc}")
    private String encValue;
    
    @Override
    protected String getEncryptedValue()
    {
        return encValue;
    }
    
    @Override
    protected String getPropertyName()
    {
        // Key shown in the log line that reports the encrypted form of a plain value.
        return "sms.password";
    }
    
    @Override
    protected String getValue()
    {
        return value;
    }
}
