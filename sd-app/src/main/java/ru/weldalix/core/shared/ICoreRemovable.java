package ru.weldalix.core.shared;

import java.util.Date;

/**
 * Объект, который можно поместить в архив
 */
public interface ICoreRemovable
{
    /**
     * @return дата помещения в архив
     */
    Date getRemovalDate();

    /**
     * @return находится ли объект в архиве
     */
    boolean isRemoved();

    /**
     * Установить дату помещения в архив
     */
    void setRemovalDate(Date removalDate);

    /**
     * Поместить объект в архив или восстановить из архива
     */
    void setRemoved(boolean removed);
}
