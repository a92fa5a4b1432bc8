package ru.weldalix.core.server.upload;

import org.apache.commons.fileupload.FileItem;

/**
 * Сервис для работы с загрузками файлов
 */
public interface UploadService
{
    /**
     * Добавляет {@link FileItem} в загрузки
     * @return UUID
     */
    String add(FileItem item);

    /**
     * Удаляет и {@link FileItem} с заданным {@link UUID} и его приватные (дополнительные) бины
     */
    void delete(String uuid);

    /**
     * Ставит в очередь на удаление {@link FileItem} с заданным {@link UUID} и его приватные (дополнительные) бины
     */
    void deleteOnTx(String uuid);

    /**
     * Возвращает {@link FileItem} по его {@link UUID}
     * @return {@link FileItem} or null
     */
    FileItem get(String uuid);
}
