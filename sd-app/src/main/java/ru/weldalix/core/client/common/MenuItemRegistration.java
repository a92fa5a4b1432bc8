package ru.weldalix.core.client.common;

/**
 * Регистрация пункта меню
 */
public interface MenuItemRegistration
{

    /**
     * Удалить пункт меню
     */
    void removeMenuItem();

}
