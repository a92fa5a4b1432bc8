/*
 * Spring factory bean that produces a configuration object by asking a
 * PropertyFileConfigurationManager to read the configured class from the configured file. The
 * class, the file and the manager must all be set through the setters before Spring calls
 * getObject. The object type reported to Spring is the configured class.
 */
package ru.weldalix.core.server.configuration;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.FactoryBean;

import ru.weldalix.core.server.configuration.fs.PropertyFileConfigurationManager;

public class ConfigurationFactory implements FactoryBean<Object>
{
    private static final Logger _log = Logger.getLogger(ConfigurationFactory.class);
    
    private Class<?> configurationClass;
    private String configurationFile;
    private PropertyFileConfigurationManager _manager;

    @Override
    public Object getObject() throws Exception
    {
        _log.info("Read configuration. [class=" + configurationClass.getName() + ", file=" + configurationFile + "]");
        return _manager.readConfig(configurationClass, configurationFile);
    }

    @Override
    public Class<?> getObjectType()
    {
        return configurationClass;
    }

    /**
     * Returning true lets Spring keep the object built by getObject instead of reading the file
     * again on every lookup.
     */
    @Override
    public boolean isSingleton()
    {
        return true;
    }

    public void setConfigurationClass(Class<?> configurationClass)
    {
        this.configurationClass = configurationClass;
    }
    
    public void setConfigurationFile(String configurationFile)
    {
        this.configurationFile = configurationFile;
    }

    public void setManager(PropertyFileConfigurationManager manager)
    {
        this._manager = manager;
    }
}
