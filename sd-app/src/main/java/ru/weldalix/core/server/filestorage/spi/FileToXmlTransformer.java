/*
 * Converts a stored File into an XmlFile that carries the file's title as the file name, its
 * description, MIME type, creation date and size, and its full content read from
 * FileContentStorage. As a Guava Function, it can be passed wherever such a mapping is expected.
 */
package ru.weldalix.core.server.filestorage.spi;

import com.google.common.base.Function;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.shared.file.XmlFile;

@Component
public class FileToXmlTransformer implements Function<File, XmlFile>
{
    static final Logger LOG = LoggerFactory.getLogger(FileToXmlTransformer.class);

    @Inject
    FileContentStorage contentStorage;

    @Override
    public XmlFile apply(@Nonnull File file) throws FxException
    {
        XmlFile xmlFile = new XmlFile();
        xmlFile.setFileName(file.getTitle());
        xmlFile.setDescription(file.getDescription());
        xmlFile.setMimeType(file.getMimeType());
        xmlFile.setCreationDate(file.getCreationDate());
        xmlFile.setFileSize(file.getFileSize());
        byte[] content = null;
        // The whole content is loaded into memory as one byte array, and try-with-resources closes
        // the stream whether reading succeeds or fails.
        try (InputStream is = contentStorage.getContent(file))
        {
            content = IOUtils.toByteArray(is);
        }
        catch (IOException e)
        {
            LOG.debug(e.getMessage(), e);
            throw new FxException(e);
        }
        xmlFile.setContent(content);
        return xmlFile;
    }
}
