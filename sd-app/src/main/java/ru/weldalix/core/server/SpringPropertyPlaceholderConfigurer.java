/*
 * Placeholder configurer that keeps the properties it merges so code can read them at runtime, as
 * MSOfficeFilter does for its enabled flag. Each property value is trimmed during conversion.
 */
package ru.weldalix.core.server;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * Это расширение стандартного PropertyPlaceholderConfigurer предоставляет геттер на поле mergedProperties
 */
public class SpringPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer
{
    /**
     * Null until mergeProperties has run, and the getProperty methods throw NullPointerException
     * before then.
     */
    Properties mergedProperties;

    public Properties getMergedProperties()
    {
        return mergedProperties;
    }

    public String getProperty(String propertyKey)
    {
        return mergedProperties.getProperty(propertyKey);
    }

    public String getProperty(String propertyKey, String defaultValue)
    {
        return mergedProperties.getProperty(propertyKey, defaultValue);
    }

    @Override
    protected String convertPropertyValue(String originalValue)
    {
        // Trimming removes surrounding whitespace, for example " true " becomes "true".
        return originalValue.trim();
    }

    @Override
    protected Properties mergeProperties() throws IOException
    {
        mergedProperties = super.mergeProperties();
        return mergedProperties;
    }
}
