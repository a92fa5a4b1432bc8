// Stand-in for the Pentaho Reporting class CompoundFontRegistry: asks several font registries in turn.
package org.pentaho.reporting.libraries.fonts.merge;

import java.io.File;
import java.util.ArrayList;

import org.pentaho.reporting.libraries.fonts.registry.FontRegistry;

/**
 * Составной реестр шрифтов: опрашивает вложенные реестры по порядку.
 */
public class CompoundFontRegistry implements FontRegistry
{
    private ArrayList<FontRegistry> registries = new ArrayList<FontRegistry>();

    public void addRegistry(FontRegistry registry)
    {
        registries.add(registry);
    }

    @Override
    public void initialize()
    {
        for (FontRegistry registry : registries)
        {
            registry.initialize();
        }
    }

    @Override
    public File getFontFile(String family)
    {
        for (FontRegistry registry : registries)
        {
            File file = registry.getFontFile(family);
            if (file != null)
            {
                return file;
            }
        }
        return null;
    }

    @Override
    public String getBuiltInFont(String family)
    {
        for (FontRegistry registry : registries)
        {
            String font = registry.getBuiltInFont(family);
            if (font != null)
            {
                return font;
            }
        }
        return null;
    }
}
