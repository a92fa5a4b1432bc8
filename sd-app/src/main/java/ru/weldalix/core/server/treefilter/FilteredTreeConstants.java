package ru.weldalix.core.server.treefilter;

/**
 * Константы для конфигурации и использования кеша из Filtered Tree
 */
interface FilteredTreeConstants
{
    /**
     * Имя свойство для хранения текущего логина пользователя
     */
    String CURRENT_USER_LOGIN_PROPERTY = "currentUserLoginProperty";

    /**
     * Имя свойства для хранения обрабатываемого атрибута
     */
    String ATTRIBUTE_FQN_PROPERTY = "attributeFqnProperty";

    /**
     * Имя свойства для хранения имени Infinispan основного кеша filteredTreeCache
     */
    String REGION_PROPERTY = "filteredTreeCacheRegion";

    /**
     * Имя основного кеша, хранящий все закешированные ветви дерева
     */
    String FILTERED_TREE_CACHE = "filteredTreeCache";

    /**
     * Имя кеша, хранящий временные метки актуальности кешированных ветвей дерева.
     */
    String FILTERED_TREE_TIMESTAMPS_CACHE = "filteredTreeTimestampsCache";

    /**
     * Имя кеша, хранящий информацию об используемости кешированных ветвей дерева.
     */
    String FILTERED_TREE_USING_CACHE = "filteredTreeUsingCache";
}
