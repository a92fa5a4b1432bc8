package ru.weldalix.common.server.snapshot;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Контекст создания срезов: профиль (для кого создаются срезы) и уже подготовленные в нем значения,
 * чтобы один и тот же объект давал один и тот же срез.
 */
public class SnapshotContext
{
    /** Профиль, например "admin" или "operator"; может отсутствовать */
    @Nullable
    private final String profile;

    /** Подготовленные значения: исходный объект - его срез (по ссылке на объект) */
    private final Map<Object, Object> prepared = new IdentityHashMap<Object, Object>();

    public SnapshotContext()
    {
        this(null);
    }

    public SnapshotContext(@Nullable String profile)
    {
        this.profile = profile;
    }

    /**
     * @return срез, уже подготовленный в данном контексте для объекта, или null
     */
    @Nullable
    public Object getPrepared(Object value)
    {
        // Keys are compared by reference, so an equal but distinct object has no prepared snapshot
        // here.
        return prepared.get(value);
    }

    /**
     * @return true, если контекст создан для данного профиля
     */
    public boolean hasProfile(String profile)
    {
        // The argument must not be null. A context created without a profile never matches.
        return profile.equals(this.profile);
    }

    /**
     * Запоминает срез объекта
     *
     * @param value исходный объект
     * @param snapshot его срез
     */
    public void prepare(Object value, Object snapshot)
    {
        // A second call for the same object replaces the earlier snapshot.
        prepared.put(value, snapshot);
    }
}
