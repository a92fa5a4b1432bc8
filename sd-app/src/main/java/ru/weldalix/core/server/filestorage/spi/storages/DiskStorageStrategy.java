/*
 * Stores file content as files under the storage's configured root, spread over two directory
 * levels taken from the hexadecimal storage id. Compressed files are written through GZIP and get
 * a .gz suffix, so the compressed flag decides both the path and the format. Reading and
 * commit-time deletion come from AbstractStorageStrategy; this class supplies the path, the raw
 * streams and the delete itself.
 */
package ru.weldalix.core.server.filestorage.spi.storages;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.inject.Inject;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.util.MessageFacade;

@Component
public class DiskStorageStrategy extends AbstractStorageStrategy
{
	/**
	 * Логгер 
	 */
    private final static Logger LOG = LoggerFactory.getLogger(DiskStorageStrategy.class);
	/**
	 * Суффикс файла для сжатого файла 
	 */
    private final static String COMPRESS_EXTENTION = "gz";

    @Inject
    private MessageFacade messages;

    @Override
    public void checkIfContentExists(File file)
    {
        // Only checks that the path exists, using the current compressed flag, so a compressed
        // file is looked up under its .gz name.
        String filePath = getFilePath(file);
        if (new java.io.File(filePath).exists())
        {
            return;
        }
        throw new FxException(messages.getMessage("fileDoesNotExistInStorage", filePath));
    }

    @Override
    public void compress(File file)
    {
        // The content is opened while the flag is still false, so it streams from the plain file.
        // Setting the flag then sends setContent to the .gz path.
        try (InputStream content = getContent(file))
        {
            file.setCompressed(true);
            setContent(file, content);
        }
        catch (IOException e)
        {
            throw new FxException(e);
        }
        // Runs after the try block so the input stream on the plain file is closed before that
        // file is deleted.
        deleteUncompressedContent(file);
    }

    public String getFilePath(File file)
    {
        return getFilePath(file, file.getStorage());
    }

    @Override
    public String getFilePath(File file, String repositoryId)
    {
        Storage settings = getStorageSettings(repositoryId);

        // This always gives 16 hex digits for any long, with negative values shown in two's
        // complement. For example, id 300 gives "000000000000012c", so the path is
        // root/c/12/000000000000012c, plus .gz when compressed.
        String hex = String.format("%016x", file.getIdForStorage());

        StringBuilder sb = new StringBuilder();
        sb.append(settings.getPath());
        sb.append(java.io.File.separator);
        sb.append(hex.substring(15));
        sb.append(java.io.File.separator);
        sb.append(hex.substring(13, 15));
        sb.append(java.io.File.separator);
        sb.append(hex);
        if (file.isCompressed())
            sb.append('.').append(COMPRESS_EXTENTION);
        return sb.toString();
    }

    /**
     * Сохранить файл на диск.
     *
     * @param file    - файл
     * @param content - содержимое.
     */
    @Override
    public void setContent(File file, InputStream content)
    {
        String filePath = getFilePath(file, file.getStorage());
        // The parent directories must already exist, since createNewFile throws an IOException
        // otherwise.
        try (OutputStream os = getFileOutputStream(filePath))
        {
            if (file.isCompressed())
            {
                // The inner GZIP stream closes first, writing its trailer before the file stream
                // closes.
                try (OutputStream gos = new GZIPOutputStream(os))
                {
                    ByteStreams.copy(content, gos);
                }
            }
            else
            {
                ByteStreams.copy(content, os);
            }
        }
        catch (IOException e)
        {
            // The path and the cause are only logged; the caller gets just the generic localized
            // "fileStorage.error" message.
            String msg = e.getMessage() + ": " + filePath;
            LOG.error(msg);
            LOG.debug(msg, e);
            throw new FxException(messages.getMessage("fileStorage.error"));
        }
    }

    @Override
    protected void doDelete(String filePath)
    {
        java.io.File dskFile = new java.io.File(filePath);
        // A failed delete, including one for a missing file, is only logged.
        if (!dskFile.delete())
        {
            LOG.warn("Can't delete file {}", filePath);
        }
    }

    @Override
    protected FileInputStream getFileInputStream(String filePath)
            throws IOException
    {
        return (FileInputStream)Files.asByteSource(new java.io.File(filePath)).openStream();
    }
    
    /**
     * Получить файл на запись
     * 
     * @param filePath путь
     * @return {@link OutputStream}
     * @throws IOException ошибка создания файла
     */
    protected OutputStream getFileOutputStream(String filePath)
    throws IOException
    {
        java.io.File fdskFile = new java.io.File(filePath);
        if (!fdskFile.createNewFile())
        {
            // An existing file is not an error here; the sink opened below overwrites it.
            LOG.warn("File already exists {}", filePath);
        }
        return Files.asByteSink(fdskFile).openStream();
    }

    /**
     * Удалить несжатый файл.
     */
    private void deleteUncompressedContent(File file)
    {
        String filePath = getFilePath(file);
        // Acts only when the current path ends in .gz. Removing that extension gives the plain
        // file's path, e.g. .../000000000000012c.gz becomes .../000000000000012c.
        if (file.isCompressed() && COMPRESS_EXTENTION.equals(FilenameUtils.getExtension(filePath)))
        {
            String uncompressedPath = FilenameUtils.removeExtension(filePath);
            java.io.File uncompressedFile = new java.io.File(uncompressedPath);

            if (!uncompressedFile.delete())
                LOG.debug("Uncompressed fileContent('" + uncompressedPath + "') is not deleted!");
        }
    }
}
