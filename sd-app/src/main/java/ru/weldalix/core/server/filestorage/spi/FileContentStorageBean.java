/*
 * Stores file content through pluggable storage strategies and deduplicates it by content hash.
 * Writing content computes an MD5 of the stream, suffixed for system files. It then either points
 * the file at an existing FileHash and its storage or creates a new hash and writes the bytes.
 * Reading gives a hash to files that lack one, possibly swapping their content for an existing
 * copy, and deletion removes bytes only when no other file shares the hash. All persistence uses
 * the current Hibernate session, so callers need an open one.
 */
package ru.weldalix.core.server.filestorage.spi;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.filestorage.spi.storages.FileHash;
import ru.weldalix.core.server.filestorage.spi.storages.FileHashDao;
import ru.weldalix.core.server.filestorage.spi.storages.StorageStrategy;
import ru.weldalix.core.server.filestorage.spi.storages.StorageStrategyRegistry;

/**
 * BEAN для {@link FileContentStorage}
 */
@Component
public class FileContentStorageBean implements FileContentStorage
{
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(FileContentStorage.class);

    /**
     * признак системного файла, добавляется к хэшу содержимого
     */
    private static final String SYSTEM_FILE_POSTFIX = "s";

    /**
     * доступ к стратегия хранения
     */
    @Inject
    private StorageStrategyRegistry storages;
    /**
     * доступ к хибернейту
     */
    @Inject
    @Named("sessionFactory")
    private SessionFactory sessionFactory;
    /**
     * доступ к бд с файлами
     */
    @Inject
    private FileDao fileDao;

    @Inject
    private FileHashDao fileHashDao;

    /**
     * Фабрика для создания {@link RestartableContent}
     */
    @Inject
    private RestartableContentFactory factory;

    @Override
    public void compress(File initFile)
    {
        // Stored content is checked first, so compression is not attempted for a file whose bytes
        // are missing from its storage.
        checkIfContentExists(initFile);
        // An already compressed file only needs its hash ensured; compressing it again is skipped.
        if (initFile.isCompressed().booleanValue())
        {
            LOG.debug("Compress content for {}", initFile);
            createFileHash(initFile);
            return;
        }

        getStorage(initFile.getStorage()).compress(initFile);
        initFile.setCompressed(true);
        getSession().update(initFile);
        createFileHash(initFile);
        // After compressing, every file sharing this hash gets the same storage and compressed
        // flag, since they all point at the one stored copy.
        fileDao.batchUpdateFileByHash(initFile);
    }

    @Override
    public void createFileHash(File file)
    {
        // Getting the content runs initFileHash for a file with no hash; the stream is only
        // closed, so the call is made for that side effect.
        InputStream is = getContent(file);

        try
        {
            is.close();
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    @Override
    public void delContent(File file)
    {
        delContent(file, file.getStorage());
    }

    @Override
    public void delContent(File file, @Nullable String repositoryId)
    {
        // Shared content is kept while another file still references the same hash; only the last
        // user removes the stored bytes and the FileHash row.
        if (!fileHashDao.existsAnotherFileHash(file))
        {
            getStorage(repositoryId).delContent(file, repositoryId);
            FileHash filehash = file.getHash();
            if (filehash != null)
            {
                getSession().delete(filehash);
                getSession().flush();
            }

            getSession().flush();
        }
    }

    @Override
    public void delContentWithoutHashing(File file, String repositoryId)
    {
        LOG.info("delContentWithoutHashing for " + file.toString() + " in " + repositoryId);
        // Removes bytes directly from the given repository without the shared-hash check, so the
        // caller must already know no other file uses them.
        getStorage(repositoryId).delContent(file, repositoryId);
    }

    @Override
    public InputStream getContent(File file)
    {
        InputStream is = getStorage(file.getStorage()).getContent(file);
        // The restartable wrapper lets the hash pass read the whole stream and then reset it, so
        // the same content can still be returned afterwards.
        RestartableContent inputContent = factory.createRestartableContent(file, is, getStorage(file.getStorage()));
        FileHash fileHash = file.getHash();

        // A file without a hash gets the stream returned by initFileHash, which may point to existing content.
        if (fileHash == null)
            return initFileHash(file, inputContent);
        return inputContent.getInputStream();
    }

    public String getFilePath(File file)
    {
        return getStorage(file.getStorage()).getFilePath(file, file.getStorage());
    }

    @Override
    public StorageStrategy getStorage(@Nullable String storageId)
    {
        return storages.getStorage(storageId);
    }

    @Override
    public void setContent(File file, File original)
    {
        // Copying hash, compressed flag and storage makes the file share the original's stored
        // bytes without writing them again.
        file.setHash(original.getHash());
        file.setCompressed(original.isCompressed());
        file.setStorage(original.getStorage());
        getSession().saveOrUpdate(file);
    }

    @Override
    public void setContent(File file, RestartableContent inputContent)
    {
        // Example: content hashing to abc gives key abc for an ordinary file and abcs for a system
        // file; an MD5 hex string has no letter s, so system and ordinary files never share a
        // hash.
        String contentHash = createHash(inputContent, file.isSystem());
        FileHash existsFileHash = fileHashDao.get(contentHash);

        if (existsFileHash != null)
        {
            // Duplicate content: the file adopts the compressed flag and storage of the first file
            // with this hash, and no bytes are written.
            File existsFile = fileHashDao.getFirstFile(existsFileHash);
            file.setHash(existsFileHash);
            file.setCompressed(existsFile.isCompressed());
            file.setStorage(existsFile.getStorage());
            getSession().update(file);
            return;
        }

        // New content: the hash row is saved before the bytes are written to the file's current
        // storage.
        FileHash fileHash = new FileHash(contentHash, file.getId());
        file.setHash(fileHash);
        getSession().saveOrUpdate(fileHash);
        getSession().update(file);
        getStorage(file.getStorage()).setContent(file, inputContent.getInputStream());
    }

    @Override
    public void setContentWithoutHashing(File file, InputStream inputContent)
    {
        getStorage(file.getStorage()).setContent(file, inputContent);
    }

    // проверяет наличие содержимого файла в хранилище, в случае его отсутствия бросает исключение
    private void checkIfContentExists(File file)
    {
        getStorage(file.getStorage()).checkIfContentExists(file);
    }

    /**
     * Расчет хэш файла
     *
     * @param content объект, инкапсулирующий InputStream файла
     * @param system признак системного файла
     * @return хэш
     */
    private String createHash(RestartableContent content, boolean system)
    {
        try
        {
            InputStream is = content.getInputStream();
            String hash = DigestUtils.md5Hex(is);
            // The stream is reset after digesting so the next reader starts again from the first
            // byte.
            content.resetInputContent();
            return hash + (system ? SYSTEM_FILE_POSTFIX : "");
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
    }

    // Возвращает сессию
    private Session getSession()
    {
        return sessionFactory.getCurrentSession();
    }

    /**
     * Вычисление хэша для файла и поиск файла с аналогичным хэшем
     *
     * @param file файл
     * @param inputContent содержимое файла
     *
     * @return поток с содержимым файла
     */
    private InputStream initFileHash(File file, RestartableContent inputContent)
    {
        String hash = createHash(inputContent, file.isSystem());
        InputStream is = inputContent.getInputStream();
        FileHash existsFileHash = fileHashDao.get(hash);
        if (existsFileHash != null)
        {
            File existsFile = fileHashDao.getFirstFile(existsFileHash);
            LOG.debug("Found existing file " + existsFile.toString() + " in " + existsFile.getStorage() + " compressed "
                      + existsFile.isCompressed());
            // A duplicate was found, so the stream over this file's own copy is closed, the copy is
            // deleted and the file is repointed to the existing content.
            IOUtils.closeQuietly(is);
            // Deletion uses the file's old storage id, so it has to run before setStorage below
            // switches the file to the existing copy's storage.
            getStorage(file.getStorage()).delContent(file, file.getStorage());
            file.setHash(existsFileHash);
            file.setCompressed(existsFile.isCompressed());
            file.setStorage(existsFile.getStorage());
            is = getStorage(file.getStorage()).getContent(file);
        }
        else
        {
            // First file with this content: a new hash row is created from the content hash and
            // this file's id.
            FileHash fileHash = new FileHash(hash, file.getId());
            getSession().save(fileHash);
            file.setHash(fileHash);
        }

        getSession().update(file);
        return is;
    }
}
