// Stand-in for the Pentaho Reporting class StyleManager: collects the CSS rules of an HTML document and
// names them.
package org.pentaho.reporting.engine.classic.core.modules.output.table.html.helper;

import java.io.IOException;
import java.io.Writer;

/**
 * Собирает стили документа.
 */
public interface StyleManager
{
    /**
     * Регистрирует набор CSS-свойств и возвращает имя его класса.
     */
    String addStyle(String cssProperties);

    /** Пишет таблицу стилей. */
    void write(Writer writer) throws IOException;
}
