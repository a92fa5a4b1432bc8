package ru.weldalix.commons.server.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.collect.ImmutableList;

/**
 * Реестр тегов, содержимое которых выгружается в XML как CDATA, по именам классов корневых
 * элементов.
 */
public final class CDataTagsRegistry
{
    /**
     * A concurrent map so that register and getTags can be called from different threads.
     */
    private static final Map<String, List<String>> TAGS = new ConcurrentHashMap<>();

    /**
     * @return теги, зарегистрированные для класса (пустой список, если их нет)
     */
    public static List<String> getTags(String className)
    {
        List<String> tags = TAGS.get(className);
        // The empty list is immutable, like the registered lists.
        return tags == null ? Collections.<String> emptyList() : tags;
    }

    /**
     * Зарегистрировать теги для класса корневого элемента
     */
    public static void register(String className, Collection<String> tags)
    {
        // A copy is stored, so the caller's later changes are not seen, and registering again
        // replaces the whole list. Guava rejects null tags, and the map rejects a null class name.
        TAGS.put(className, ImmutableList.copyOf(tags));
    }

    private CDataTagsRegistry()
    {
    }
}
