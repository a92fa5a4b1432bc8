/*
 * Wraps a configuration bean together with the property file it is bound to and the default file
 * name read from its @ConfigElement annotation. The file is attached later through setFile, and
 * getContainerName relies on it being set.
 */
package ru.weldalix.core.server.configuration.fs;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.configuration.ConfigElementWrapper;
import ru.weldalix.core.server.configuration.annotations.ConfigElement;

/**
 * Обертка для хранения в карте конфигурации.
 */
class InstanceWrapper extends ConfigElementWrapper
{
    private PropertyFile _file;

    private final String _defaultFile;

    protected InstanceWrapper(Object instance)
    {
        super(instance);

        // The annotation is checked at construction, so any existing wrapper always has a default
        // file name.
        ConfigElement ce = instance.getClass().getAnnotation(ConfigElement.class);
        if (ce == null)
            throw new FxException("Class " + instance.getClass() + " does not have the @ConfigElement annotation");
        _defaultFile = ce.defaultFile();
    }

    @Override
    public String getContainerName()
    {
        // Requires setFile to have been called first, because the name comes from the bound file.
        return getFile().getFile().getName();
    }

    public String getDefaultFile()
    {
        return _defaultFile;
    }

    public PropertyFile getFile()
    {
        return _file;
    }

    public void setFile(PropertyFile file)
    {
        _file = file;
    }
}
