/*
 * Resolves one configuration value once, when the bean is initialized, and then serves it from
 * memory. An encrypted property is decrypted through the injected encryption service; otherwise
 * the plain property is used. Subclasses supply only the plain value, the encrypted value and the
 * property name.
 */
package ru.weldalix.core.server.encryption;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.EncryptedValueProvider;

/**
 * Абстрактный класс поддержки шифрования значений в конфигурационных файлах.
 * Шифруемое значение, его алиас, значение в зашифрованном виде берется из конфигурации. 
 * Расшифрованное значение хранится в памяти.
 */
public abstract class AbstractEncryptedConfigValueProvider implements EncryptedValueProvider
{
    @Inject
    private EncryptionService encryptionService;
    
    private String actualValue = null;
    
    protected abstract String getEncryptedValue();
    
    protected abstract String getPropertyName();
    
    protected abstract String getValue();

    private static final Logger LOG = LoggerFactory.getLogger(EncryptedValueProvider.class);
    
    @Override
    public String get()
    {
        return actualValue;
    }
    
    @PostConstruct
    private void init()
    {
        String encValue = getEncryptedValue();
        // The plain value wins when the encrypted text is blank, is the literal "null", or
        // encryption is off. For example, with encryption off, even a filled-in encrypted value is
        // ignored.
        if (StringUtilities.isEmptyTrim(encValue) || "null".equals(encValue) || !encryptionService.isEncryptionEnabled())
        {
            actualValue = getValue();
            // With encryption on but only a plain value set, its encrypted form is logged under
            // the property name.
            if (!StringUtilities.isEmptyTrim(actualValue) && encryptionService.isEncryptionEnabled())
                LOG.info("Encrypted value of property '{}' is '{}'", getPropertyName(), encryptionService.encrypt(actualValue));
        }
        else
            actualValue = encryptionService.decrypt(encValue);
    }
}
