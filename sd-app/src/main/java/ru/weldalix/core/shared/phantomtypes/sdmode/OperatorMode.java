package ru.weldalix.core.shared.phantomtypes.sdmode;

/**
 * Интерфейс сотрудника группы
 *
 */
public class OperatorMode extends ServiceDeskMode
{
    /**
     * Инициализация нового экземпляра данного класса
     */
    public OperatorMode()
    {
        super();
        // The group code is fixed at construction and cannot be changed from outside.
        super.setGroupCode("operator");
    }
}
