/*
 * Keeps the licensed module codes in a named cache, each code mapped to a hex hash. On each
 * license-changed event it saves the old codes, empties the cache, splits the license's module
 * string into codes, hashes each one against the core root's UUID, and publishes a reload event
 * with the new and old sets. Readers get immutable copies of the cache keys or values, so later
 * reloads do not change a set already returned.
 */
package ru.weldalix.core.server.modules;

import com.google.common.cache.Cache;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import javax.inject.Inject;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.root.Root;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.cache.CacheBuilder;
import ru.weldalix.core.server.license.LicenseChangedEvent;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Имплементация сервиса доступности модулей ядра.
 */
@Component
public class ModulesServiceImpl implements ModulesService, ApplicationListener<LicenseChangedEvent>, InitializingBean
{
    @Inject
    private ApplicationEventPublisher eventPublisher;
    /**
     * Not injected; looked up from the Spring context on the first license event, before any hash
     * is computed.
     */
    private RootDao rootDao;

    /**
     * Maps each module code to its hex hash. It stays null until afterPropertiesSet runs, so that
     * method must run before any getter or the listener.
     */
    private Cache<String, String> modules;

    @Override
    public void afterPropertiesSet() throws Exception
    {
        modules = CacheBuilder.newBuilder("ModulesCache")
                .build();
    }

    @Override
    public Set<String> getModuleHashes()
    {
        return ImmutableSet.copyOf(modules.asMap().values());
    }

    @Override
    public Set<String> getModules()
    {
        return ImmutableSet.copyOf(modules.asMap().keySet());
    }

    @Override
    public boolean isInstalled(String module)
    {
        // Builds a fresh copy of all codes on each check, so an absent code, or any code while the
        // cache is empty, gives false.
        return getModules().contains(module);
    }

    /**
     * Событие изменения лицензии
     */
    @Override
    @Transactional
    public void onApplicationEvent(LicenseChangedEvent event)
    {
        ensureInitialized();

        // Taken before invalidation so the published event can report what was installed before
        // this license.
        final Set<String> oldModules = getModules();
        modules.cleanUp();
        modules.invalidateAll();
        String moduleCodes = event.getLicensingService().getModules();
        // Any of space, comma, semicolon, colon, newline, carriage return or tab separates codes,
        // so "a;b" yields the codes a and b.
        String[] receivedModules = StringUtilities.splitByDelimiters(moduleCodes, " ,;:\n\r\t");
        for (String module : receivedModules)
        {
            // A duplicate code overwrites its own entry with the same hash.
            modules.put(module, getModuleHashCode(module));
        }
        eventPublisher.publishEvent(new ModulesReloadEvent(this, getModules(), oldModules));
    }

    /**
     * Метод лениво инициализирует закэшированные данные
     */
    private void ensureInitialized()
    {
        if (rootDao == null)
            rootDao = SpringContext.getInstance().getBean(RootDao.class);
    }

    private String getModuleHashCode(String code)
    {
        Root root = rootDao.getCoreRoot();
        Integer hash = ObjectUtils.hashCode(code, root.getUUID());
        // The hash depends on both the code and the core root's UUID. Integer.toHexString prints
        // negatives in two's-complement form, so -1 becomes ffffffff.
        return Integer.toHexString(hash);
    }
}
