/*
 * Stores a File object's content from exactly one source: an upload, or the "originalSourceFile"
 * property holding a FileDto or an existing File. The source is wrapped in RestartableContent, and
 * image files whose bytes fail the format check get mime type "application/unknown". Catalog item
 * icons in supported formats are shrunk to fit 128x64 before being written through
 * FileContentStorage.
 */
package ru.weldalix.core.server.filestorage.bcp;

import com.google.common.io.Files;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.inject.Inject;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.fileupload.FileItem;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.server.utils.ImageUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.ImageFilesValidationService;
import ru.weldalix.core.server.filestorage.spi.RestartableContent;
import ru.weldalix.core.server.filestorage.spi.RestartableContentFactory;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.upload.spi.DBFileItem;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.spi.store.FileDto;

@Component
public class SetFileContentOperation extends ObjectOperationBase<File>
{
    public static final String ID = "content";

    @Inject
    private UploadService uploadService;

    @Inject
    private FileContentStorage fileStorage;

    @Inject
    private RestartableContentFactory factory;

    @Inject
    private ImageFilesValidationService imageFilesValidationService;

    private static final String CI_FILE_ATTR = "catalogItem/attribute:icon";

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        FileItem fileItem = null;

        // The content property may be a FileItem, a UUID string, an identifiable object, a
        // DBFileItem or a collection of these. An empty UUID leaves fileItem null.
        Object content = ctx.getProperty(ID);
        if (content != null)
        {
            if (content instanceof FileItem)
            {
                fileItem = (FileItem)content;
            }
            else
            {
                String uuid = getUUID(content);
                fileItem = StringUtilities.isEmpty(uuid) ? null : uploadService.get(uuid);
            }
        }

        Object original = ctx.getProperty("originalSourceFile");
        // Having neither source or both sources is rejected before any content is touched.
        if (fileItem == null && original == null)
            throw new OperationException("Neither content-uuid or original source file has not set in context");

        if (fileItem != null && original != null)
            throw new OperationException("Only one file source should be set in context");

        try
        {
            File file = ctx.getContext().getObject();

            RestartableContent restartableContent;
            // Upload content keeps its UUID. An original File is read with its stored content and
            // storage.
            if (fileItem != null)
                restartableContent = factory.createRestartableContent(fileItem, getUUID(content));
            else if (original instanceof FileDto)
                restartableContent = factory.createRestartableContent((FileDto)original);
            else
                restartableContent = factory.createRestartableContent((File)original,
                        fileStorage.getContent((File)original), fileStorage.getStorage(((File)original).getStorage()));

            if (imageFilesValidationService.isImageFile(file)
                    && !imageFilesValidationService.checkImageFormat(restartableContent))
                file.setMimeType("application/unknown");

            // For example, the title "logo.png" gives "png", which is used both as the
            // supported-format test and as the output format.
            String fileExtension = Files.getFileExtension(file.getTitle());
            if (imageFilesValidationService.isImageFile(file) && useThumbnail(ctx, fileExtension))
            {
                // Catalog item icons are scaled down to fit 128x64
                try (ByteArrayOutputStream os = new ByteArrayOutputStream())
                {
                    InputStream is = restartableContent.getInputStream();
                    boolean rescale = false;
                    BufferedImage bImage = ImageIO.read(is);

                    // For example, a 200x50 image exceeds the width limit, and Thumbnailator keeps
                    // the aspect ratio, giving 128x32. A 100x60 image is only re-encoded.
                    if ((bImage.getWidth() > 128) || (bImage.getHeight() > 64))
                    {
                        rescale = true;
                    }
                    if (rescale)
                    {
                        Thumbnails.of(new BufferedImage[]
                            { bImage }).size(128, 64).outputFormat(fileExtension).toOutputStream(os);
                    }
                    else
                        ImageIO.write(bImage, fileExtension, os);
                    is.close();
                    is = new ByteArrayInputStream(os.toByteArray());
                    // The re-encoded bytes replace the content, and the file size becomes their
                    // encoded length.
                    restartableContent = factory.createRestartableContent(is);
                    file.setFileSize(os.size());
                }
            }

            // An original File that has a hash is stored by reference to that file instead of
            // streaming the content.
            if (original instanceof File && (((File)original).getHash() != null))
                fileStorage.setContent(file, (File)original);
            else
                fileStorage.setContent(file, restartableContent);
            restartableContent.getInputStream().close();
        }
        catch (IOException e)
        {
            throw new OperationException(e);
        }
    }

    /**
     * Resolves a UUID by type, taking the first element of a collection recursively, so ["abc"]
     * gives "abc" and an empty collection gives null. Because IUUIDIdentifiable is tested first, a
     * DBFileItem that also implements it uses getUUID().
     */
    private String getUUID(Object obj)
    {
        if (obj instanceof String)
        {
            return (String)obj;
        }
        else if (obj instanceof IUUIDIdentifiable)
        {
            return ((IUUIDIdentifiable)obj).getUUID();
        }
        else if (obj instanceof Collection)
        {
            Collection<?> coll = (Collection<?>)obj;
            return coll.isEmpty() ? null : getUUID(coll.iterator().next());
        }
        else if (obj instanceof DBFileItem)
        {
            return ((DBFileItem)obj).getUuid();
        }

        return null;
    }

    /**
     * Matches the "relation" property that SetFileAttributeOperation sets from getRelation.
     */
    private boolean useThumbnail(AtomOperationContext<IHasObjectBOContext<File>> ctx, String fileExtension)
    {
        Object rel = ctx.getProperty("relation");
        return "catalogItem/attribute:icon".equals(rel) && ImageUtils.getSupportedImageFormats().contains(fileExtension);
    }
}
