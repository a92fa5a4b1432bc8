// Stand-in for the Pentaho Reporting class OutputProcessorMetaData: settings of an output target (font
// family mapping, configuration).
package org.pentaho.reporting.engine.classic.core.layout.output;

import java.util.HashMap;
import java.util.Map;

import org.pentaho.reporting.libraries.base.config.Configuration;

/**
 * Свойства цели вывода.
 */
public class OutputProcessorMetaData
{
    private final Configuration configuration;
    private final Map<String, String> familyMapping = new HashMap<String, String>();
    private boolean committed;

    public OutputProcessorMetaData(Configuration configuration)
    {
        this.configuration = configuration;
    }

    public Configuration getConfiguration()
    {
        return configuration;
    }

    /**
     * Задаёт замену семейства шрифта; null - семейство по умолчанию.
     */
    protected void setFamilyMapping(String family, String mappedFamily)
    {
        familyMapping.put(family, mappedFamily);
    }

    /**
     * Семейство шрифта с учётом замен.
     */
    public String getNormalizedFontFamilyName(String family)
    {
        return familyMapping.containsKey(family) ? familyMapping.get(family) : family;
    }

    /**
     * Завершает вывод: свойства больше не меняются.
     */
    public void commit()
    {
        committed = true;
    }

    public boolean isCommitted()
    {
        return committed;
    }
}
