package ru.weldalix.core.shared.phantomtypes.sdmode;

/**
 * Описание режима ServiceDesk
 *
 */
public class ServiceDeskMode
{
    /**
     * Код групы, к которой относится данный мод
     * @return Код групы, к которой относится данный мод
     */
    public String getGroupCode()
    {
        // Returns null for a plain ServiceDeskMode, which never sets the code.
        return groupCode;
    }

    /**
     * Установить код групы, к которой относится данный мод
     * @param groupCode Код групы, к которой относится данный мод
     */
    protected void setGroupCode(String groupCode)
    {
        // Protected, so only subclasses assign the code, normally in their constructors.
        this.groupCode = groupCode;
    }

    private String groupCode;
}
