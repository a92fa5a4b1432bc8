package ru.weldalix.core.shared;

/**
 * Объект, название которого задается кодом локализованного сообщения
 */
public interface HasTitleCode
{
    /**
     * @return код сообщения с названием
     */
    String getTitleCode();
}
