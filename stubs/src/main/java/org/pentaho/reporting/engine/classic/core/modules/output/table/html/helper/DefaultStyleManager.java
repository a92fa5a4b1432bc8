// Stand-in for the Pentaho Reporting class DefaultStyleManager: CSS classes numbered per document.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html.helper;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Стили документа: одинаковые наборы свойств получают один класс.
 */
public class DefaultStyleManager implements StyleManager
{
    /** Свойства - имя класса. */
    private final Map<String, String> styles = new LinkedHashMap<String, String>();

    @Override
    public String addStyle(String cssProperties)
    {
        String name = styles.get(cssProperties);
        if (name == null)
        {
            name = createName();
            styles.put(cssProperties, name);
        }
        return name;
    }

    /**
     * Имя для нового класса.
     */
    protected String createName()
    {
        return "style-" + styles.size();
    }

    @Override
    public void write(Writer writer) throws IOException
    {
        for (Map.Entry<String, String> style : styles.entrySet())
        {
            writer.write("." + style.getValue() + " { " + style.getKey() + " }\n");
        }
    }
}
