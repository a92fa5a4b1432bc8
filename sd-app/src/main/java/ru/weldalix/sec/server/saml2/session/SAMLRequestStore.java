package ru.weldalix.sec.server.saml2.session;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

/**
 * Идентификаторы отправленных в IdP запросов аутентификации, ожидающих ответа. Запрос, на который не
 * пришел ответ, забывается через час.
 */
@Component
public class SAMLRequestStore
{
    private static final long REQUEST_TTL_MINUTES = 60;

    /**
     * Expiry counts from storeRequest, so storing the same id again restarts its hour.
     */
    private final Cache<String, Boolean> requests = CacheBuilder.newBuilder()
            .expireAfterWrite(REQUEST_TTL_MINUTES, TimeUnit.MINUTES).build();

    /**
     * @return ожидает ли ответа запрос с идентификатором key
     */
    public boolean exists(String key)
    {
        // Guava caches reject null keys, so a missing id is answered with false instead of
        // throwing.
        return key != null && requests.getIfPresent(key) != null;
    }

    /**
     * Забывает запрос, на который получен ответ
     */
    public void removeRequest(String key)
    {
        requests.invalidate(key);
    }

    /**
     * Запоминает отправленный запрос
     */
    public void storeRequest(String key)
    {
        requests.put(key, Boolean.TRUE);
    }
}
