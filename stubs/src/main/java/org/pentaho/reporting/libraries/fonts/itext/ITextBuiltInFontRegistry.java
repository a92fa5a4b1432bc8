// Stand-in for the Pentaho Reporting class ITextBuiltInFontRegistry: the fonts every PDF reader has built in.
package org.pentaho.reporting.libraries.fonts.itext;

import java.io.File;
import java.util.HashMap;

import org.pentaho.reporting.libraries.fonts.registry.FontRegistry;

/**
 * Встроенные шрифты PDF: семейство - имя базового шрифта.
 */
public class ITextBuiltInFontRegistry implements FontRegistry
{
    private HashMap<String, String> families = new HashMap<String, String>();
    private String[] familyNames;

    public ITextBuiltInFontRegistry()
    {
        families.put("Helvetica", "Helvetica");
        families.put("SansSerif", "Helvetica");
        families.put("Times", "Times-Roman");
        families.put("Serif", "Times-Roman");
        families.put("Courier", "Courier");
        families.put("Monospaced", "Courier");
        families.put("Symbol", "Symbol");
        families.put("ZapfDingbats", "ZapfDingbats");
        familyNames = families.keySet().toArray(new String[families.size()]);
    }

    @Override
    public void initialize()
    {
        // встроенные шрифты не требуют загрузки
    }

    @Override
    public File getFontFile(String family)
    {
        return null;
    }

    @Override
    public String getBuiltInFont(String family)
    {
        if (family == null)
        {
            return null;
        }
        for (String name : familyNames)
        {
            if (name.equalsIgnoreCase(family))
            {
                return families.get(name);
            }
        }
        return null;
    }
}
