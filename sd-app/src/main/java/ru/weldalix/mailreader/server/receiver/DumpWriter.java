/*
 * Creates a dump directory on first use and opens files in it for appending received mail. The
 * directory is the mail folder under the configured data directory plus an optional subdirectory.
 * The path is resolved once and cached, so setSubDir must be called before the first stream is
 * opened. The prototype scope gives each bean lookup its own instance and subdirectory.
 */
package ru.weldalix.mailreader.server.receiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Вспомогательный класс для дамп принятых писем в файл. Полезно для отладки
 *
 */
@Component
@Scope("prototype")
public class DumpWriter
{
    protected static final Logger _log = LoggerFactory.getLogger(DumpWriter.class);

    @Value("${data.dir}/mail")
    String dir;

    private String subDir = "";
    private File dumpDir;

    public OutputStream getDumpStream(String fileName) throws IOException
    {
        // The stream opens in append mode, so writing twice to the same name adds to the file
        // instead of replacing it.
        return new FileOutputStream(getDumpFile(fileName), true);
    }

    public DumpWriter setSubDir(String subDir)
    {
        this.subDir = subDir;
        return this;
    }


    private void ensureDumpDirInitialized() throws IOException
    {
        if (dumpDir == null)
        {
            // With an empty subDir the path ends in a separator, and canonicalisation resolves it
            // to the mail directory itself.
            dumpDir = new File(dir + File.separator + subDir).getCanonicalFile();
            if (!dumpDir.exists())
            {
                if (!dumpDir.mkdirs())
                {
                    throw new IOException("Failed to create dump directory: " + dumpDir.getAbsolutePath());
                }
            }
            else if (!dumpDir.isDirectory())
            {
                throw new IOException("It should define directory, instead of file");
            }
        }
    }

    private File getDumpFile(String fileName) throws IOException
    {
        ensureDumpDirInitialized();
        return new File(dumpDir, fileName);
    }

}
