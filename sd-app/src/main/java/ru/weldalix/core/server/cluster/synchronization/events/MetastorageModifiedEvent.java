package ru.weldalix.core.server.cluster.synchronization.events;

/**
 * Событие изменения записи хранилища метаинформации (metastorage) на одном из узлов кластера
 */
public class MetastorageModifiedEvent extends AbstractClusterEvent
{
    private static final long serialVersionUID = 1L;

    /** Тип записи хранилища */
    private String type;

    /** Ключ записи хранилища */
    private String key;

    public MetastorageModifiedEvent(String type, String key)
    {
        this.type = type;
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public String getType()
    {
        return type;
    }
}
