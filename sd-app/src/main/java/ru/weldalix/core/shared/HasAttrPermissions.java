package ru.weldalix.core.shared;

/**
 * Объект, знающий права пользователя на просмотр и редактирование своих атрибутов
 */
public interface HasAttrPermissions
{
    /**
     * Можно ли просматривать атрибут
     * @return null, если право неизвестно
     */
    Boolean hasReadPermission(String name);

    /**
     * Можно ли редактировать атрибут
     * @return null, если право неизвестно
     */
    Boolean hasWritePermission(String name);
}
