/*
 * Checks how the advlist settings storage service applies per-user active and selectable flags.
 * This covers settings taken from its cache, settings built on a cache miss, and setDefault
 * writing a new user record. createService wires three things: a Spring context that returns
 * currentUser, a cache backed by the cached map, and a DAO proxy. The proxy records each call's
 * arguments by method name and answers user-record lookups from records. Tests switch currentUser
 * between calls to see either one user's flags or the defaults.
 */
package ru.weldalix.core.server.metastorage.impl.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.objectlist.server.advlist.AdvlistUtils;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

/**
 * Флаги активности и доступности для выбора у настроек, взятых из кэша
 */
public class AdvlistSettingsStorageServiceImplTest
{
    /**
     * User records keyed by user UUID; the DAO proxy answers getUserAdvlistSettings with the entry
     * for its first argument, or null when there is none.
     */
    private final Map<String, UserAdvlistSettings> records = new HashMap<>();
    private final Map<String, AdvlistSettings> cached = new HashMap<>();
    /**
     * Last arguments seen for each DAO method name; a later call of the same method overwrites the
     * earlier entry.
     */
    private final Map<String, Object[]> calls = new HashMap<>();
    /**
     * The Spring context stub reads this on every call, so changing it switches the current user
     * without rebuilding the service.
     */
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
        // The cache is keyed by the value's UUID, so deserialize finds these settings without
        // touching the null serializer passed below.
        cached.put(value.getUUID(), settings);
        records.put("userB", record(false, false));
        ClassFqn card = ClassFqn.parse("serviceCall");

        // userB has a record with both flags false, so the cached settings, created with both
        // true, come back with both false and still equal to the cached object.
        currentUser = "userB";
        AdvlistSettings result = service.deserialize(null, value, "content", card);
        assertEquals(settings, result);
        assertFalse(result.isActive());
        assertFalse(result.isSelectable());

        // userC has no record, so the expected defaults are inactive but selectable.
        currentUser = "userC";
        result = service.deserialize(null, value, "content", card);
        assertFalse(result.isActive());
        assertTrue(result.isSelectable());
    }

    /**
     * Флаги пользователя, загрузившего настройку при промахе кэша, не видны другому пользователю,
     * получающему ту же настройку из кэша без контента
     */
    @Test
    public void cacheMissDoesNotLeaveUserFlagsInCache()
    {
        AdvlistSettingsStorageServiceImpl service = createService();
        // The miss path needs real storage and advlist utilities, which createService does not
        // set.
        service.storageUtils = new AdvlistSettingsStorageServiceUtils();
        service.advlistUtils = new AdvlistUtils();
        AdvlistSettingsStorageValue value = new AdvlistSettingsStorageValue();
        value.setId(1);
        value.setOwnerUuids(new HashSet<>());
        records.put("userA", record(true, false));
        // Serializer stub that turns any text into fresh default settings, so the flags seen
        // afterwards come only from user records.
        StorageSerializer<AdvlistSettings> serializer = new StorageSerializer<AdvlistSettings>()
        {
            @Override
            public AdvlistSettings deserialize(String xml)
            {
                return new AdvlistSettings();
            }

            @Override
            public String getType()
            {
                return "advlist";
            }

            @Override
            public String serialize(AdvlistSettings settings)
            {
                return null;
            }
        };

        // userA's record has active set to true, so the result built on the miss is active.
        currentUser = "userA";
        AdvlistSettings result = service.deserialize(serializer, value, "content", ClassFqn.parse("serviceCall"));
        assertTrue(result.isActive());

        currentUser = "userB";
        // null content and class, and userB has no record: the expected result is the defaults,
        // not userA's active flag on the object the first call cached.
        result = service.deserialize(serializer, value, null, null);
        assertFalse(result.isActive());
        assertTrue(result.isSelectable());
    }

    /**
     * Настройка по умолчанию для владельца без пользовательской записи сохраняется созданием записи
     */
    @Test
    public void setDefaultWithoutUserRecord()
    {
        AdvlistSettingsStorageServiceImpl service = createService();
        ClassFqn card = ClassFqn.parse("serviceCall");

        // userB has no entry in records, so the DAO lookup inside setDefault returns null.
        service.setDefault("userB", "content", card, 5, true);

        // The expected fallback is setActiveSettingsForUser with the id widened to long 5, the
        // owner second and the default flag at index 5.
        Object[] args = calls.get("setActiveSettingsForUser");
        assertEquals(5L, args[0]);
        assertEquals("userB", args[1]);
        assertEquals(Boolean.TRUE, args[5]);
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
        // Apart from getUserAdvlistSettings, every DAO method returns null after its arguments are
        // recorded.
        service.setValueDao((AdvlistSettingsStorageValueDao)Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { AdvlistSettingsStorageValueDao.class },
                (proxy, method, args) ->
                {
                    calls.put(method.getName(), args);
                    return "getUserAdvlistSettings".equals(method.getName()) ? records.get(args[0]) : null;
                }));
        return service;
    }

    /**
     * User record carrying just the two flags under test.
     */
    private static UserAdvlistSettings record(boolean active, boolean selectable)
    {
        UserAdvlistSettings record = new UserAdvlistSettings();
        record.setActive(active);
        record.setSelectable(selectable);
        return record;
    }
}
