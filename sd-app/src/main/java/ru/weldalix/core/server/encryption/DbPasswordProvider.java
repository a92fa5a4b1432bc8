/*
 * Supplies the main database password. It is read from db.password, or decrypted from
 * db.password.enc when that property is set and encryption is enabled.
 */
package ru.weldalix.core.server.encryption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Поддержка шифрования пароля к БД.
 */
@Component(DbPasswordProvider.NAME)
public class DbPasswordProvider extends AbstractEncryptedConfigValueProvider
{
    public static final String NAME = "dbPasswordProvider";
    
    @Value("${db.password}")
    private String dbPasswd;
    
    @Value("${db.password.enc}")
    private String dbPasswdEnc;

    @Override
    protected String getEncryptedValue()
    {
        return dbPasswdEnc;
    }
    
    @Override
    protected String getPropertyName()
    {
        // Used only to label the logged encrypted value, so it repeats the plain key.
        return "db.password";
    }
    
    @Override
    protected String getValue()
    {
        return dbPasswd;
    }
}
