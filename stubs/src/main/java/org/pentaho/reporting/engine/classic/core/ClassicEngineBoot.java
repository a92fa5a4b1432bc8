// Stand-in for the Pentaho Reporting class ClassicEngineBoot: starts the report engine once (global
// settings, the template reader, the data source modules).
package org.pentaho.reporting.engine.classic.core;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.pentaho.reporting.engine.classic.core.modules.parser.data.sql.SQLResourceXmlFactoryModule;
import org.pentaho.reporting.libraries.base.config.Configuration;
import org.pentaho.reporting.libraries.base.config.ModifiableConfiguration;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Запуск движка отчётов.
 * <p>
 * Модули чтения источников данных SQL подключаются через {@link ServiceLoader}.
 */
public final class ClassicEngineBoot
{
    private static final ClassicEngineBoot INSTANCE = new ClassicEngineBoot();

    private final ModifiableConfiguration config = new ModifiableConfiguration();
    private volatile List<SQLResourceXmlFactoryModule> modules;

    private ClassicEngineBoot()
    {
    }

    public static ClassicEngineBoot getInstance()
    {
        return INSTANCE;
    }

    public ModifiableConfiguration getEditableConfig()
    {
        return config;
    }

    public Configuration getGlobalConfig()
    {
        return config;
    }

    public synchronized void start()
    {
        if (modules != null)
        {
            return;
        }
        List<SQLResourceXmlFactoryModule> found = new ArrayList<SQLResourceXmlFactoryModule>();
        for (SQLResourceXmlFactoryModule module : ServiceLoader.load(SQLResourceXmlFactoryModule.class,
                Thread.currentThread().getContextClassLoader()))
        {
            found.add(module);
        }
        modules = found;
        ResourceManager.registerDefaultFactory(new MasterReportParser());
    }

    public boolean isBootDone()
    {
        return modules != null;
    }

    /**
     * Модули чтения источников данных.
     */
    public List<SQLResourceXmlFactoryModule> getDataSourceModules()
    {
        start();
        return modules;
    }
}
