package ru.weldalix.core.server.filestorage;

import java.io.InputStream;

import javax.annotation.Nullable;

import ru.weldalix.core.server.filestorage.spi.RestartableContent;
import ru.weldalix.core.server.filestorage.spi.storages.StorageStrategy;

/**
 * Интерфейс управления содержимым файлов
 */
public interface FileContentStorage
{
    /**
     * Сжимает контент файла
     * 
     * @param file файл, содержимое которого будет сжато
     */
    void compress(File file);
    
    /**
     * Создает хэш для файла
     * @param file - файл
     */
    void createFileHash(File file);

    /**
     * Удаляет содержимое файла
     * 
     * @param file файл, содержимое которого удаляется
     */
    void delContent(File file);

    /**
     * Удаляет содержимое файла из указанного хранилища
     * 
     * @param file файл, содержимое которого удаляется
     * @param storage имя стратегии хранения
     */
    void delContent(File file, @Nullable String storage);

    /**
     * Удаляет содержимое файла из указанного хранилища без использования хэша
     * 
     * @param file файл, содержимое которого удаляется
     * @param storageId идентификатор хранилища
     */
    void delContentWithoutHashing(File file, @Nullable String storageId);

    /**
     * Возвращает поток с содержимым файла
     * 
     * @param file файл, содержимое которого запрашивается
     * @return контент в виде потока данных
     */
    InputStream getContent(File file);

    /**
     * Возвращает стратегию хранения по имени хранилища
     * @param storage - строка из БД
     * @return стратегию хранения
     */
    StorageStrategy getStorage(@Nullable String storage);

    /**
     * Устанавливает содержимое файла
     * 
     * @param file файл, описание которого будет обновлено
     * @param source загруженный файл
     */
    void setContent(File file, File source);

    /**
     * Обновляет содержимое файла
     * 
     * @param file файл, описание которого будет обновлено
     * @param contents источник контента для нового файла
     */
    void setContent(File file, RestartableContent contents);

    /**
     * Устанавливает содержимое файла
     * 
     * @param file файл, описание которого будет обновлено
     * @param content содержимое, которое необходимо сохранить
     */
    void setContentWithoutHashing(File file, InputStream content);

}
