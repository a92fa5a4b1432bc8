package ru.weldalix.core.server.filestorage;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Сервис для переноса данных на удаленный сервис хранения
 *
 */
@DependsOn("sessionFactory")
@Component
public class MoveToS3Service
{
    @Inject
    MoveToS3DAO moveToS3DAO;

    MoveToS3Service()
    {
    }

    /**
     * Добавляет файл в очередь на перенос на удаленный сервис хранения.
     *
     * @param fileHash - hash файла
     */
    @Transactional
    public void addHash(long fileHash)
    {
        // Re-reading the whole queue keeps a hash from being queued twice; the check and the
        // insert share one transaction, and each call loads the full list.
        if (listHashes().contains(fileHash))
        {
            return;
        }
        moveToS3DAO.addMoveToS3(fileHash);
    }


    /**
     * Проверяет, что файл не находится в очереди на перенос на сервис хранения данных.
     *
     * @param file - файл
     * @return false - файл в очереди на перенос на сервис хранения данных, true - иначе
     */
    public boolean isFileInS3(File file)
    {
        // A file without a hash counts as already in S3, so only a hashed file whose id is queued
        // returns false.
        return !(file.getHash() != null && listHashes().contains(file.getHash().getId()));
    }


    /**
     * Возвращает список контрольных сумм файлов в очереди на перенос на удаленный сервис хранения
     *
     * @return список контрольных сумм файлов
     */
    @Transactional
    public List<Long> listHashes()
    {
        // A null from the DAO becomes an empty list, so callers can call contains() without a null
        // check.
        List<Long> listHashes = moveToS3DAO.listHashes();
        if (listHashes != null)
        {
            return listHashes;
        }
        return new ArrayList<>();
    }


    /**
     * Удаляет из очереди на перенос на удаленный сервис хранения.
     *
     * @param fileHash - hash файла
     */
    @Transactional
    public void removeHash(long fileHash)
    {
        moveToS3DAO.removeMoveToS3(fileHash);
    }
}
