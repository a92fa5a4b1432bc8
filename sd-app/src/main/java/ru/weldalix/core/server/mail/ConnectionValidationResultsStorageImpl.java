/*
 * Keeps the latest connection-check result for each mail server config code in memory, as one
 * mutable ValidationProperties object per code. The service that runs checks calls setConnecting
 * when a check begins and then setValid or one of the setInvalid forms when it ends;
 * fetchValidationProperties hands the current object to a config for display. Every public method
 * works under synchronized(this) and reaches the map only through getValidationProperties, which
 * creates a missing entry on demand. A result is dropped when a later-finishing check has already
 * stamped a newer date.
 */
package ru.weldalix.core.server.mail;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.mailreader.shared.receiver.HasValidationProperties;
import ru.weldalix.metainfo.shared.elements.mail.ValidationProperties;

/**
 * Сервис для работы с результатами проверки соединений с почтовыми серверами
 *
 */
@Component
public class ConnectionValidationResultsStorageImpl implements ConnectionValidationResultsStorage
{
    /**
     * Plain HashMap with no locking of its own; the class relies on every access happening inside
     * a synchronized(this) block.
     */
    private Map<String, ValidationProperties> storage = Maps.newHashMap();

    /**
     * Passes the stored object for the config's code to the config, creating an empty entry first
     * when the code has never been checked.
     */
    @Override
    public <T extends HasValidationProperties & HasCode> void fetchValidationProperties(T config)
    {
        // Locking on this keeps the lookup from racing with a writer that is creating the same
        // entry.
        synchronized (this)
        {
            ValidationProperties validationProperties = getValidationProperties(config.getCode());
            config.setValidationProperties(validationProperties);
        }
    }

    @Override
    public void setConnecting(String code)
    {
        synchronized (this)
        {
            ValidationProperties validationProperties = getValidationProperties(code);
            validationProperties.setConnectionInProgress();
        }
    }

    /**
     * Delegates with an empty description, so the stored fail description is overwritten with ""
     * instead of keeping an older one.
     */
    @Override
    public void setInvalid(Date startDate, String code, String message)
    {
        setInvalid(startDate, code, message, "");
    }

    @Override
    public void setInvalid(Date startDate, String code, String message, String description)
    {
        synchronized (this)
        {
            ValidationProperties validationProperties = getValidationProperties(code);
            // Guards against a stale result. If a check started at t=10 and another check finished
            // at t=15 and stamped lastConnectionDate=15, this result (startDate=10) is discarded.
            // Equal dates are not "after", so they are still recorded.
            if (validationProperties.getLastConnectionDate() != null
                    && validationProperties.getLastConnectionDate().after(startDate))
            {
                // ручная перепроверка, который прошла после начала проверки соединения
                // следует отбросить результаты
                return;
            }
            
            validationProperties.setLastConnectionStatus(message);
            validationProperties.setLastConnectionDate(new Date());
            validationProperties.setLastConnectionFailDescription(description);
        }
    }

    @Override
    public void setValid(Date startDate, String code)
    {
        synchronized (this)
        {
            ValidationProperties validationProperties = getValidationProperties(code);
            if (validationProperties.getLastConnectionDate() != null
                    && validationProperties.getLastConnectionDate().after(startDate))
            {
                // ручная перепроверка, который прошла после начала проверки соединения
                // следует отбросить результаты
                return;
            }
            
            // дата валидности одинакова и для проверкии для успешного соединения
            Date currentDate = new Date();
            // One Date instance feeds both fields, so the last connection date and the last
            // successful date match exactly after a success.
            validationProperties.setLastConnectionDate(currentDate);
            validationProperties.setLastSuccessfulConnectionDate(currentDate);
            validationProperties.setLastConnectionStatus("#connectionSucceed");
        }
    }

    /**
     * Lazily creates and stores an entry, so a code never seen before always yields a non-null
     * object. Callers hold the monitor on this.
     */
    private ValidationProperties getValidationProperties(String code)
    {
        ValidationProperties properties = storage.get(code);
        if (properties == null)
        {
            properties = new ValidationProperties();
            storage.put(code, properties);
        }
        
        return properties;
    }
    
}
