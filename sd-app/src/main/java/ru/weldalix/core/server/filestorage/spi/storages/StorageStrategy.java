package ru.weldalix.core.server.filestorage.spi.storages;

import java.io.InputStream;

import javax.annotation.Nullable;

import ru.weldalix.core.server.filestorage.File;

/**
 * Хранилище файлов
 */
public interface StorageStrategy
{
    /**
     * Проверяет наличие контента в хранилище.
     * 
     * @param file
     *            - проверяемый файл
     */
    public void checkIfContentExists(File file);

    /**
     * Сжимает файл.
     * 
     * @param file
     *            - сжимаемый файл
     */
    public void compress(File file);

    /**
     * Удаляет контент из хранилища.
     * 
     * @param file
     *            - удаляемый файл
     * @param repositoryId
     *            идентификатор хранилища контента
     */
    public void delContent(File file, @Nullable String repositoryId);

    /**
     * Предоставляет доступ к контенту файла.
     * 
     * @param file
     *            контент которого нужен
     */
    public InputStream getContent(File file);

    /**
     * Вернуть путь к контенту файла в хранилище.
     *
     * @param file
     *            файл, путь которого нужно вытащить
     * @param repositoryId
     *            - идентификатор хранилища контента
     * @return путь к контенту файла
     */
    String getFilePath(File file, @Nullable String repositoryId);

    /**
     * Обновляет в реализации хранилища сам контент файла.
     * 
     * @param file
     *            - файл, которому устанавливаем контент
     * @param content
     *            - контент
     */
    public void setContent(File file, InputStream content);
}
