package ru.weldalix.metainfo.shared.elements;

/**
 * Элемент, имеющий проверку прав
 */
public interface HasPermissionChecker
{
    /**
     * @return код проверки прав
     */
    String getPermissionChecker();
}
