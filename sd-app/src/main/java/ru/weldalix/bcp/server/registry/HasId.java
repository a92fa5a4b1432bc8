package ru.weldalix.bcp.server.registry;

/**
 * Базовый класс элементов реестра бизнес-операций, имеющих идентификатор
 */
public abstract class HasId
{
    private final String id;

    /**
     * The id is set once here and never changes.
     */
    protected HasId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
