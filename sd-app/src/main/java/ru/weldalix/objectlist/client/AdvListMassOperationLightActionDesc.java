package ru.weldalix.objectlist.client;

/**
 * Описание действия легковесных массовых операций списка: код действия и его название.
 */
public class AdvListMassOperationLightActionDesc
{
    /**
     * Both values are fixed at construction, and nulls are not rejected.
     */
    private final String action;
    private final String title;

    public AdvListMassOperationLightActionDesc(String action, String title)
    {
        this.action = action;
        this.title = title;
    }

    /**
     * Код действия
     */
    public String getAction()
    {
        return action;
    }

    /**
     * Название действия
     */
    public String getTitle()
    {
        return title;
    }
}
