/*
 * Guava function that extracts plain text from a stored file for the full-text index. It loads the
 * file's content from FileContentStorage and lets a shared Tika instance detect the format and
 * parse it to a string.
 */
package ru.weldalix.fts.server.lucene.docbuilders;

import com.google.common.base.Function;

import java.io.IOException;

import javax.inject.Inject;

import org.apache.tika.Tika;
import org.apache.tika.exception.TikaException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;

@Component
public class ExtractFileContentsFunction implements Function<File, String>
{
    private static final Tika tika = new Tika();
    private static final Logger LOG = LoggerFactory.getLogger(ExtractFileContentsFunction.class);

    @Inject
    private FileContentStorage fileStorage;

    @Override
    public String apply(File obj)
    {
        try
        {
            // The uuid and title are logged before parsing, so a file that stalls or fails in Tika
            // can be identified from the debug log.
            LOG.debug("Extracting file content: uuid='{}'; title='{}'", obj.getUUID(), obj.getTitle());
            return tika.parseToString(fileStorage.getContent(obj));
        }
        catch (IOException | TikaException e)
        {
            // A file that cannot be read or parsed yields an empty string, so the owning object is
            // still indexed, just without this file's text.
            return "";
        }
    }
}
