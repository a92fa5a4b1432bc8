/*
 * Clears the lucene and hornetq working directories under data.dir, once per cluster, when no node
 * has yet initialized this service. The cluster init() hook and ISchemaInitializer.initialize()
 * both run the same synchronized path.
 */
package ru.weldalix.migration.server.initializers;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.ClusterServiceSynchronization;
import ru.weldalix.core.server.cluster.ClusterInitializationService;

/**
 * Инициализация рабочих директорий системы
 */
@Component
public class WorkDirectoriesInitializer implements ISchemaInitializer, ClusterInitializationService
{
    /**
     * Resolved from the data.dir property; for example, data.dir=/opt/data gives /opt/data/lucene.
     */
    @Value("${data.dir}/lucene")
    String luceneDirectory;
    @Value("${data.dir}/hornetq")
    String hornetqDirectory;

    @Inject
    ClusterServiceSynchronization clusterServiceSynchronization;

    /**
     * Инициализация рабочих директорий системы
     */
    @Override
    public void init()
    {
        initialize();
    }
    
    @Override
    public void initialize()
    {
        clusterServiceSynchronization.sync(getClass().getSimpleName(),
                new ClusterServiceSynchronization.Initializer()
        {
            @Override
            public void initialize(boolean isServiceInitializedOnAnyNode)
            {
                if (!isServiceInitializedOnAnyNode)
                {
                    try
                    {
                        for (String directory : getDirectories())
                        {
                            // Deletion is recursive, and commons-io skips a directory that does
                            // not exist. An IOException stops the loop, so any later directories
                            // are left in place.
                            FileUtils.deleteDirectory(new File(directory));
                        }
                    }
                    catch (IOException e)
                    {
                        throw new FxException(e);
                    }
                }
            }
        });
    }

    private String[] getDirectories()
    {
        // The order matters on failure: lucene is deleted before hornetq.
        return new String[] { luceneDirectory, hornetqDirectory };
    }
}
