package ru.weldalix.metainfoadmin.client.common.content;

/**
 * Поддерживает переключение режима редактирования/просмотра.
 */
public interface HasEditable
{
    /**
     * Переключить режим редактирования/просмотра.
     */
    void setEditable(boolean editable);
}
