/*
 * Supplies the report database password from db.report_password, or from db.report_password.enc
 * when encryption is on. The base class resolves the value once.
 */
package ru.weldalix.core.server.encryption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component(ReportDbPasswordProvider.NAME)
public class ReportDbPasswordProvider extends AbstractEncryptedConfigValueProvider
{
    
    public static final String NAME = "reportDbPasswordProvider";
    
    @Value("${db.report_password}")
    private String value;
    
    @Value("${db.report_password.enc}")
    private String encValue;
    
    @Override
    protected String getEncryptedValue()
    {
        return encValue;
    }
    
    @Override
    protected String getPropertyName()
    {
        return "db.report_password";
    }
    
    @Override
    protected String getValue()
    {
        return value;
    }
}
