package ru.weldalix.core.server.configuration;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Инструменты для получения настроечных параметров из системных свойств JVM.
 */
public class FxBootstrapProperties
{
    /**
     * Возвращает путь к папке с настроечными файлами
     */
    public static String externalPropertiesDirectory()
    {
        // The "ext.prop.dir" system property overrides the default folder .weldalix/sd/conf under
        // the user home.
        String propertiesFolder = System.getProperty("ext.prop.dir", System.getProperty("user.home") + File.separator + ".weldalix" //$NON-NLS-1$ //$NON-NLS-2$
                + File.separator + "sd" + File.separator //$NON-NLS-1$
                + "conf" + File.separator); //$NON-NLS-1$
        // Drops the trailing separator that the default path carries, so callers can append their
        // own.
        return FilenameUtils.normalizeNoEndSeparator(propertiesFolder);
    }

    /**
     * Evaluated once per instance, at construction time, from the system properties present then.
     */
    private String configurationPath = externalPropertiesDirectory();

    public String getConfigurationPath()
    {
        return configurationPath;
    }

    public void setConfigurationPath(String configurationPath)
    {
        this.configurationPath = configurationPath;
    }

}
