/*
 * Fills a File's title, size, MIME type, system flag, storage code and compression flag. The
 * values come from exactly one of two context inputs: uploaded content under the content property,
 * or an original file under ORIGINAL_FILE. A FileDto original supplies its title, content byte
 * length and MIME type, and a File original its own attributes. Compression is then on by default,
 * and a non-system file takes the active storage's code and compress flag when a storage is
 * active.
 */
package ru.weldalix.core.server.filestorage.bcp;

import java.util.Collection;

import javax.inject.Inject;

import org.apache.commons.fileupload.FileItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileUtils;
import ru.weldalix.core.server.filestorage.conf.Storage;
import ru.weldalix.core.server.filestorage.spi.FileStorageSettingsService;
import ru.weldalix.core.server.upload.UploadService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.spi.store.FileDto;

/**
 * Операция заполнения атрибутов файла: названия, размера, MIME-типа и хранилища
 */
@Component
public class FillFileAttrOperation extends ObjectOperationBase<File>
{
    public static final Logger LOG = LoggerFactory.getLogger(FillFileAttrOperation.class);
    public static final String ID = "fillFileAttr";
    /**
     * Context key for a source file, a FileDto or a File, whose attributes are reused instead of
     * uploaded content.
     */
    public static final String ORIGINAL_FILE = "originalSourceFile";

    @Inject
    private UploadService uploadService;

    @Inject
    private FileStorageSettingsService settingsService;

    @Inject
    private MessageFacade message;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<File>> ctx) throws OperationException
    {
        FileItem fileItem = null;
        // тут может быть: FileItem, UUID, объект с UUID или коллекция таких значений

        Object content = ctx.getProperty("content");
        // A FileItem is used as is. Any other value is reduced to a UUID by getUUID and looked up
        // in UploadService, and an empty UUID leaves fileItem null.
        if (content != null)
        {
            if (content instanceof FileItem)
            {
                fileItem = (FileItem) content;
            }
            else
            {
                String uuid = getUUID(content);
                fileItem = StringUtilities.isEmpty(uuid) ? null : uploadService.get(uuid);
            }
        }

        Object originalFile = ctx.getProperty(ORIGINAL_FILE);
        // Exactly one source must be present: having neither or both ends the operation with an
        // OperationException.
        if (fileItem == null && originalFile == null)
        {
            LOG.error("Neither content-uuid or original source file has not set in context");
            throw new OperationException(message.getMessage("FillFileAttrOperation.errorNoFileTransferred"));
        }
        if (fileItem != null && originalFile != null)
        {
            throw new OperationException(message.getMessage("FillFileAttrOperation.errorOnlyOneFile"));
        }

        File file = ctx.getContext().getObject();

        if (originalFile instanceof FileDto)
        {
            FileDto original = (FileDto)originalFile;
            file.setTitle(original.getTitle());
            // Size is the byte length of the DTO content, so empty content is rejected by
            // setFileSize.
            setFileSize(file, original.getContent().getValue().length);
            file.setMimeType(original.getMimeType());
        }
        else
        {
            // Since exactly one source is set, a null original here means fileItem is present. The
            // ternaries therefore take every attribute from whichever source exists.
            File original = (File)originalFile;
            file.setTitle(fileItem != null ? fileItem.getName() : original.getTitle());
            setFileSize(file, fileItem != null ? fileItem.getSize() : original.getFileSize());
            String mimeType =
                    null != original ? original.getMimeType() : getFileItemMimeType(ctx, fileItem);
            file.setMimeType(mimeType);
        }
        file.setSystem(FileUtils.isFileSystem(file));
        //сохранять одну активную настройку хранилища при создании
        Storage storage = settingsService.getActiveStorage();
        // Compression defaults to on and changes only for a non-system file with an active
        // storage. For example, such a file under a storage whose compress flag is false ends up
        // uncompressed.
        file.setCompressed(true);
        if (null != storage && !file.isSystem())
        {
            file.setStorage(storage.getCode());
            file.setCompressed(storage.isCompress());
        }
    }

    protected String getFileItemMimeType(AtomOperationContext<IHasObjectBOContext<File>> ctx, FileItem fileItem)
    {
        // A non-empty mimeType context property wins over the content type the upload reports.
        String mimeType = (String)ctx.getProperty("mimeType");
        if (!StringUtilities.isEmpty(mimeType))
        {
            return mimeType;
        }
        else
        {
            return fileItem.getContentType();
        }
    }

    protected void setFileSize(File file, long fileSize)
    {
        // Zero or negative sizes are rejected with a message containing the title, which is why
        // callers set the title first.
        if (fileSize <= 0)
        {
            throw new OperationException(
                    message.getMessage("FillFileAttrOperation.errorFileEmpty", file.getTitle()));
        }

        file.setFileSize(fileSize);
    }

    /**
     * Reduces a context value to a UUID. A String is taken as is, and an IUUIDIdentifiable gives
     * its UUID. A collection resolves through its first element, recursively. An empty collection
     * or any other type gives null.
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
        return null;
    }
}
