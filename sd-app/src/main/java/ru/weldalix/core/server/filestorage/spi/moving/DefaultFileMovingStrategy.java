/*
 * Moves a file's content between storages by streaming it out of its current location and writing
 * it to the target, then persisting the updated file. A null target means database storage, where
 * content is always stored compressed. When the file has a hash, the old copy is deleted before
 * the rewrite. Catalog item icons are checked on the way through, and any larger than 128x64 are
 * scaled down with Thumbnailator.
 */
package ru.weldalix.core.server.filestorage.spi.moving;

import com.google.common.io.Files;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.inject.Inject;

import net.coobird.thumbnailator.Thumbnails;

import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.filestorage.FileStorageHelper;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.shared.Constants;

@Lazy
@Component(DefaultFileMovingStrategy.NAME)
public class DefaultFileMovingStrategy implements FileMovingStrategy
{
    public static final String NAME = "defaultFileMovingStrategy";

    private final static Logger LOG = LoggerFactory.getLogger(DefaultFileMovingStrategy.class);

    /**
     * Relation value that marks a file as a catalog item icon; only files with this relation are
     * checked for scaling.
     */
    private static final String CI_ICN_RELATION = FileStorageHelper.getRelation(Constants.CatalogItem.FQN,
            "icon");

    private static DefaultFileMovingStrategy instance;

    @Inject
    FileContentStorage fileContentStorage;

    @Inject
    SessionFactory sessionFactory;

    @Inject
    private FileDao fileDao;

    public static FileMovingStrategy getInstance()
    {
        if (instance == null)
        {
            instance = SpringContext.getInstance().getBean(NAME, DefaultFileMovingStrategy.class);
        }
        return instance;
    }

    @Override
    public void moveFile(File file, Storage to)
    {
        // Captured before any changes, so it reflects whether the file had a hash on entry.
        boolean hashed = file.getHash() != null;

        // The stream is opened while the storage code still points at the old location, and it
        // stays open until the new content has been written.
        try (InputStream content = fileContentStorage.getContent(file))
        {
            if (hashed)
            {
                fileContentStorage.delContentWithoutHashing(file, file.getStorage());
            }
            boolean dbStorage = null == to;
            // Compression can only be switched on: a file that is already compressed stays
            // compressed; otherwise a null target gives true and any other target uses its
            // compress setting.
            if (!file.isCompressed())
            {
                file.setCompressed(dbStorage ? true : to.isCompress());
            }
            // Set before the write below so that setContentWithoutHashing writes to the target
            // storage and not the source.
            file.setStorage(dbStorage ? null : to.getCode());
            LOG.info("File " + file.toString() + " moved to " + file.getStorage() + " compressed " + file.isCompressed());
            fileContentStorage.setContentWithoutHashing(file, getPreparedContent(file, content));
            // The DAO bulk update runs first, then this entity is updated in the current Hibernate
            // session.
            fileDao.batchUpdateFileByHash(file);
            sessionFactory.getCurrentSession().update(file);
            LOG.info(
                    "All of files with " + file.getHash().getHash() + " are moved to " + (to == null ? "db(null)" : to.getCode())
                            + " storage. Compressed " + file.isCompressed());
        }
        catch (IOException e)
        {
            // An IOException from reading, scaling or closing the stream is rethrown unchecked.
            throw new FxException(e);
        }
    }

    /**
     * Non-icons pass through unchanged. Icons are wrapped in a BufferedInputStream because
     * needScale must read the image and then rewind to the start.
     */
    private InputStream getPreparedContent(File file, InputStream content)
            throws IOException
    {
        if (isCatalogItemIcon(file))
        {
            BufferedInputStream wrappedContent = new BufferedInputStream(content);
            if (needScale(wrappedContent))
            {
                return getScaledContent(file, wrappedContent);
            }
            return wrappedContent;
        }
        return content;
    }

    private InputStream getScaledContent(File file, InputStream content)
            throws IOException
    {
        try (ByteArrayOutputStream os = new ByteArrayOutputStream())
        {
            // Fits the image inside 128x64 with the output format taken from the title's
            // extension, e.g. "logo.png" gives "png". The file size is then set to the scaled byte
            // count.
            Thumbnails.of(content).size(128, 64).outputFormat(Files.getFileExtension(file.getTitle())).toOutputStream(os);
            file.setFileSize(os.size());
            return new ByteArrayInputStream(os.toByteArray());
        }
    }

    private boolean isCatalogItemIcon(File file)
    {
        return CI_ICN_RELATION.equals(file.getRelation());
    }

    private boolean needScale(BufferedInputStream content)
            throws IOException
    {
        // A mark limit of Integer.MAX_VALUE lets the whole image be read and still rewound, which
        // buffers all of it in memory.
        content.mark(Integer.MAX_VALUE);
        BufferedImage bImage = ImageIO.read(content);
        content.reset();
        // An undecodable image (null) is never scaled. For example, 200x50 is scaled because its
        // width is over 128, while 128x64 is not.
        return bImage != null && (bImage.getWidth() > 128 || bImage.getHeight() > 64);
    }
}
