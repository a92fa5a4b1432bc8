/*
 * Resolves the path data.dir/temp and creates that directory lazily on first use. An existing path
 * is accepted only if it is a directory, and any failure throws FxException.
 */
package ru.weldalix.core.server;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;

@Component
public class TempDirConfiguration
{
    @Value(value = "${data.dir}/temp")
    private String temp;
    private File tempDir;

    public void ensureDirInitialized()
    {
        // The check runs only once. Later calls trust the cached File even if the directory has
        // since been removed.
        if(tempDir == null)
        {
            tempDir = new File(temp);
            if(!tempDir.exists())
            {
                // mkdirs also creates missing parent directories.
                if(!tempDir.mkdirs())
                {
                    throw new FxException("Unable to create temp directory " + tempDir.getAbsolutePath());
                }
            }
            else if(!tempDir.isDirectory())
            {
                throw new FxException("It should define directory, instead of file " + tempDir.getAbsolutePath());
            }
        }
    }

    public String getTempLocation()
    {
        ensureDirInitialized();
        return temp;
    }
}
