package ru.weldalix.core.server.metastorage.impl.userinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Флаги активности и доступности для выбора у настроек, взятых из кэша
 */
public class AdvlistSettingsStorageServiceImplTest
{
    private final Map<String, UserAdvlistSettings> records = new HashMap<>();
    private final Map<String, AdvlistSettings> cached = new HashMap<>();
    private String currentUser;

    /**
     * Настройка из кэша получает флаги текущего пользователя, а без его записи - значения по умолчанию
     */
    @Test
    public void cachedSettingsGetCurrentUserFlags()
    {
        AdvlistSettingsStorageServiceImpl service = createService();
        AdvlistSettingsStorageValue value = new AdvlistSettingsStorageValue();
        value.setId(1);
        AdvlistSettings settings = new AdvlistSettings();
        settings.setActive(true);
        settings.setSelectable(true);
        cached.put(value.getUUID(), settings);
        records.put("userB", record(false, false));
        ClassFqn card = ClassFqn.parse("serviceCall");

        currentUser = "userB";
        AdvlistSettings result = service.deserialize(null, value, "content", card);
        assertSame(settings, result);
        assertFalse(result.isActive());
        assertFalse(result.isSelectable());

        currentUser = "userC";
        result = service.deserialize(null, value, "content", card);
        assertFalse(result.isActive());
        assertTrue(result.isSelectable());
    }

    private AdvlistSettingsStorageServiceImpl createService()
    {
        AdvlistSettingsStorageServiceImpl service = new AdvlistSettingsStorageServiceImpl();
        service.springContext = new SpringContext()
        {
            @Override
            public String getCurrentUserUuid()
            {
                return currentUser;
            }
        };
        service.cache = new AdvlistSettingsCache()
        {
            @Override
            public AdvlistSettings get(String key)
            {
                return cached.get(key);
            }

            @Override
            public void put(String key, AdvlistSettings settings)
            {
                cached.put(key, settings);
            }
        };
        service.setValueDao((AdvlistSettingsStorageValueDao)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { AdvlistSettingsStorageValueDao.class },
                (proxy, method, args) -> "getUserAdvlistSettings".equals(method.getName()) ? records.get(args[0])
                        : null));
        return service;
    }

    private static UserAdvlistSettings record(boolean active, boolean selectable)
    {
        UserAdvlistSettings record = new UserAdvlistSettings();
        record.setActive(active);
        record.setSelectable(selectable);
        return record;
    }
}
