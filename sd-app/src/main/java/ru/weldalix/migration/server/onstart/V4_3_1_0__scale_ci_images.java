/*
 * Shrinks catalog item icon images whose storage is null so they fit within 128 by 64 pixels,
 * keeping proportions. migrate runs run through TransactionRunner, and the current Hibernate
 * session serves both the native id query and each file update. For each id the file is loaded and
 * its content decoded to measure it. Only oversize images are read again, thumbnailed and written
 * back with the new size.
 */
package ru.weldalix.migration.server.onstart;

import com.google.common.io.Files;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.List;

import javax.imageio.ImageIO;
import javax.inject.Inject;

import net.coobird.thumbnailator.Thumbnails;

import org.hibernate.SessionFactory;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.spi.storages.DBStorageStrategy;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Скейлим изображения каталога ресурсов до 128x64 (соблюдаем пропорции)
 */
public class V4_3_1_0__scale_ci_images extends JavaMigrationScript implements Runnable
{
    /**
     * SQL запрос, выбирающий файлы иконок элементов каталогов с null в storage
     */
    private static final String SQL = "select id from tbl_file where relation = 'catalogItem/attribute:icon' and storage is null";
    
    /** Хранилище для файлов */
    @Inject
    private DBStorageStrategy fileContentStorage;
    
    /**
     * Used through getCurrentSession, which relies on the transaction opened by migrate.
     */
    @Inject
    private SessionFactory sessionFactory;
    /**
     * Сервис для получения объектов по идентификатору
     */
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;

    /*
    * (non-Javadoc)
    *
    * @see ru.weldalix.migration.server.JavaMigrationScript#migrate(java.sql.Connection)
    */
    @Override
    public void migrate(Connection connection) throws Exception
    {
        TransactionRunner.run(this);
    }
    /**
     * Выполняем скейлинг файлов
     */
    @SuppressWarnings("nls")
    @Override
    public void run()
    {
        try
        {
            // The native query returns ids as Number, and each is turned into a prefix$id key for
            // the object loader.
            List<Number> list = sessionFactory.getCurrentSession().createSQLQuery(SQL).list();
            for (Number id : list)
            {
                File file = prefixObjectLoaderService.get(File.getUUIDPrefix() + '$' + id.toString());

                boolean rescale = false;
                // This first stream is only for measuring and is consumed by ImageIO.read, hence
                // the second getContent below. An IOException here is not caught per file and
                // aborts the whole run.
                try (InputStream oldContent = fileContentStorage.getContent(file))
                {
                    BufferedImage bImage = ImageIO.read(oldContent);
                    // ImageIO.read returns null when no installed reader recognises the content,
                    // and such a file is logged and skipped.
                    if (bImage == null)
                    {
                        LOG.error("Image content on file with (UUID: {}, title: {}, MimeType {},Compressed:{}) is null", file.getUUID(), file.getTitle(), file.getMimeType(), file.isCompressed());
                        continue;
                    }
                    // For example, 200x50 or 100x100 need scaling, while 128x64 and anything
                    // smaller are left as they are.
                    rescale = (bImage.getWidth() > 128 || bImage.getHeight() > 64);
                }

                if (!rescale)
                {
                    continue;
                }

                try (InputStream newContent = fileContentStorage.getContent(file))
                {
                    try (ByteArrayOutputStream os = new ByteArrayOutputStream())
                    {
                        // The image is fitted inside the box keeping its aspect ratio, so 256x64
                        // becomes 128x32 and 100x100 becomes 64x64. The output format is the
                        // title's extension, for example png for icon.png.
                        Thumbnails.of(newContent).size(128, 64)
                                .outputFormat(Files.getFileExtension(file.getTitle()))
                                .toOutputStream(os);

                        // The size is taken from the encoded bytes so it matches the new content.
                        file.setFileSize(os.size());

                        try (ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray()))
                        {
                            fileContentStorage.setContent(file, is);
                        }

                        // The update persists the file size set above.
                        sessionFactory.getCurrentSession().update(file);
                        LOG.info("The file {} is scaled.", file.getUUID());
                    }
                    catch (Throwable t)
                    {
                        // ошибка скейлинга одного файла не прерывает обработку остальных
                        LOG.error(t.getMessage(), t);
                    }
                }
            }
        }
        catch (IOException ex)
        {
            // An IOException outside the per-file catch stops the migration by rethrowing it as
            // unchecked.
            throw new FxException(ex);
        }
    }
}
