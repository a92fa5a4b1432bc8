package ru.weldalix.core.server.filestorage.spi.storages;

import ru.weldalix.core.server.filestorage.File;

/**
 * Интерфейс DAO для работы с хешом файла
 */
public interface FileHashDao
{
    /**
     * Бизнес проверка, на существование уже такого же хеша у другого файла.
     * @return {@code true}, если есть другой такой хеш и {@code false}, если нет.
     */
    boolean existsAnotherFileHash(File file);

    /**
     * Получить хеш файла по идентификатору.
     *
     * @param idForStorage - Идентификатор хеша файла, как основной идентификатор, из БД.
     * @return - Хеш файла.
     */
    FileHash get(long idForStorage);

    /**
     * Получить {@link FileHash} по контрольной сумме файла.
     *
     * @param hash контрольная сумма файла
     * @return {@link FileHash} хеш файла
     */
    FileHash get(String hash);

    /**
     * Получить первый файл, имеющий указанный хеш файла.
     * @param hash - хеш файла.
     * @return - первый файл, имеющий указанный хеш файла
     *          или {@code null}, если нет файла, имеющего такой хеш файла.
     */
    File getFirstFile(FileHash hash);

    /**
     * Получить первый файл, имеющий хеш файла с указанным идентификатором.
     * @param hashId - идентификатор хеша файла.
     * @return - первый файл, имеющий указанный хеш файла.
     */
    File getFirstFile(long hashId);
}
