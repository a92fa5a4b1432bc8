/*
 * Keeps the system settings as one entry in meta storage, under namespace "settings" and key
 * "single". Reads and writes both use this fixed pair, and the init method marks the namespace as
 * cacheable when Spring injects the DAO.
 */
package ru.weldalix.core.server.settings;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageValueDao;
import ru.weldalix.core.shared.settings.Settings;

@Component
public class SettingsStorageImpl implements SettingsStorage
{
    // uuid
    private static final String SINGLE = "single";
    // namespace для хранения
    private static final String SETTINGS = "settings";
    @Inject
    private MetaStorageService metaStorage;

    @Override
    public Settings getSettings()
    {
        // A null fallback turns a missing entry into null, which is replaced by new Settings, so
        // this method never returns null.
        Settings settings = metaStorage.get(SETTINGS, SINGLE, null);
        if(settings == null)
            settings = new Settings();
        
        return settings;
    }

    @Override
    public Settings getSettings(Settings defResult)
    {
        // The caller's value is passed as the storage fallback, so a missing entry can yield null.
        return metaStorage.get(SETTINGS, SINGLE, defResult);
    }

    @Override
    public void saveSettings(Settings settings)
    {
        metaStorage.save(settings, SETTINGS, SINGLE);
    }
    
    /**
     * Runs as method injection, once the DAO is available, and needs no explicit call.
     */
    @Inject
    protected void init(final MetaStorageValueDao dao)
    {
        dao.setCacheable(SETTINGS);
    }
}
