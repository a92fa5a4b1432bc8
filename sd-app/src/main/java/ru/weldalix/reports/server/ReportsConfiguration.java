/*
 * Spring configuration for the reports module. It builds JDBC connection providers from
 * ReportsConnectionParameters, and a file repository rooted at data.dir/reports/resources (created
 * when missing) together with its root location. It also derives data and table size limits from
 * the configured memory budget in megabytes, and picks the base URL for links to report resources.
 */
package ru.weldalix.reports.server;

import java.io.File;

import javax.inject.Inject;

import org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.ConnectionProvider;
import org.pentaho.reporting.engine.classic.core.modules.misc.datafactory.sql.DriverConnectionProvider;
import org.pentaho.reporting.libraries.repository.ContentIOException;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.file.FileRepository;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.web.context.ContextLoader;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;

@Configuration
public class ReportsConfiguration
{
    /**
     * The memory budget is divided by these to get the byte limits for report data and for tables.
     */
    private static final Long DATA_MEMORY_MULTIPLIER = 50L;
    private static final Long TABLE_MEMORY_MULTIPLIER = 1000L;

    public static final String CONNECTION_PROVIDER = "reportsConnectionProvider";

    @Value("${data.dir}/reports/resources")
    String resourcesLocation;

    /** Используется в случае отсутствия веб-приложения */
    @Value("${baseurl}/report?resource=")
    String resourcesWebBaseUrl;

    @Value("${reports.instances.max-memory.mb}")
    private Long maxMemoryMB;

    @Inject
    private ReportsConnectionParameters parameters;

    @Inject
    private SpringContext springContext;

    /**
     * Prototype scope gives every lookup a new provider, built from the parameters as they stand
     * at that moment, including values changed through their setters.
     */
    @Bean(name = CONNECTION_PROVIDER)
    @Scope(value = "prototype")
    public ConnectionProvider getConnectionProvider()
    {
        DriverConnectionProvider provider = new DriverConnectionProvider();
        provider.setUrl(parameters.getUrl());
        provider.setDriver(parameters.getDriver());
        provider.setProperty("user", parameters.getUser());
        provider.setProperty("password", parameters.getPassword());
        return provider;
    }

    @Bean
    @Inject
    public ContentLocation getContentLocation(FileRepository repository) throws ContentIOException
    {
        return repository.getRoot();
    }

    @Bean
    public FileRepository getFileRepository() throws ContentIOException
    {
        File location = new File(resourcesLocation);
        // An existing directory is used as is; if it is missing and cannot be created, startup of
        // this bean fails with FxException.
        if(!location.exists() && !location.mkdirs())
        {
            throw new FxException("Can't create report resources location");
        }
        return new FileRepository(location);
    }

    public Long getMaxDataSize()
    {
        // For a budget of 100 MB: 100 * 1024 * 1024 = 104857600 bytes, divided by 50 gives
        // 2097152.
        return maxMemoryMB * 1024 * 1024 / DATA_MEMORY_MULTIPLIER;
    }

    public Long getMaxTableSize()
    {
        // For a budget of 100 MB: 104857600 / 1000 = 104857 after integer division.
        return maxMemoryMB * 1024 * 1024 / TABLE_MEMORY_MULTIPLIER;
    }

    public ReportsConnectionParameters getParameters()
    {
        return parameters;
    }

    public String getResourcesLocation()
    {
        return resourcesLocation;
    }

    public String getResourcesWebUrl()
    {
        // Inside a web application the link is relative to the context path; without one the
        // configured absolute base URL is used.
        return ContextLoader.getCurrentWebApplicationContext() != null
                ? springContext.getContextPath() + "/report?resource=" : resourcesWebBaseUrl;
    }

}
