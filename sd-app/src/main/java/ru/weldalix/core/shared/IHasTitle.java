package ru.weldalix.core.shared;

/**
 * Объект, название которого можно изменить
 */
public interface IHasTitle extends ITitled
{
    /**
     * Установить название
     */
    void setTitle(String title);
}
