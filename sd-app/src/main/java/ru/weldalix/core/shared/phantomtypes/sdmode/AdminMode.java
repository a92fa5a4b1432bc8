package ru.weldalix.core.shared.phantomtypes.sdmode;

/**
 * Интерфейс администратора
 *
 */
public class AdminMode extends ServiceDeskMode
{
    /**
     * Инициализация нового экземпляра данного класса
     */
    public AdminMode()
    {
        super();
        // The group code is fixed at construction and cannot be changed from outside.
        super.setGroupCode("admin");
    }
}
