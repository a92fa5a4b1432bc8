package ru.weldalix.core.server.cache;

/**
 * Базовый адаптер кэша. По умолчанию доступны два кэша
 * <ul>
 * <li>{@link #ROOT_CACHE} - стандартный иерархический кэш в кластере</li>
 * <li>{@link #LOCAL_CACHE} - стандартный иерархический кэш локально</li>
 * </ul>
 */
public interface CacheAdapter
{
    /** Имя локального кэша, не являющегося кластерным */
    String LOCAL_CACHE = "jbCacheLocal";

    /** Имя иерархического кластерного кэша */
    String ROOT_CACHE = "jbCache";

    /**
     * Создаёт дочерний узел корневого узла в рабочей области кэширования.
     *
     * @param path
     *            - fqn дочернего узла
     * @return узел кэша
     */
    HierarchicalCacheNodeAdapter createRootChild(String... path);

    /**
     * Возвращает значение указанного свойства по указанному ключу.<br>
     *
     * @param propertiesFqn
     *            - fqn, по которому хранится свойство
     * @param key
     *            - ключ к свойству
     * @return значение свойства. Если свойство не зарегистрировано - <i>null</i>.
     */
    Object getMultiProperty(String propertiesFqn, String key);

    /**
     * Добавляет значение кэшируемого свойства по указанному ключу.<br>
     *
     * @param propertiesFqn
     *            - fqn, по которому хранится свойство
     * @param key
     *            - ключ к свойству
     * @param value
     *            - значение свойства
     */
    Object putMultiProperty(String propertiesFqn, String key, Object value);

    /**
     * Удаляет указанный узел вместе с дочерними узлами иерархии кэша.<br>
     *
     * @param nodePath
     *            удаляемый узел
     */
    void removeNode(CacheNodeAdapter nodePath);
}
