package ru.weldalix.core.server.cache;

/**
 * Сущность, у которой есть связанная с ней кэшируемая сущность.<br>
 */
public interface HasCacheNodeAdapter<A extends CacheNodeAdapter>
{

    /**
     * Returns the linked cache node; initCacheNode sets it.
     */
    A getCacheNode();

    public void initCacheNode(A node);
}
