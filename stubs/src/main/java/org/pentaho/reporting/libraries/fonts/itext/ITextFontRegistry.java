// Stand-in for the Pentaho Reporting class ITextFontRegistry: the fonts a PDF writer can use (built-in and
// TrueType).
package org.pentaho.reporting.libraries.fonts.itext;

import org.pentaho.reporting.libraries.fonts.merge.CompoundFontRegistry;
import org.pentaho.reporting.libraries.fonts.truetype.TrueTypeFontRegistry;

/**
 * Шрифты для PDF: встроенные шрифты PDF и файлы TrueType.
 */
public class ITextFontRegistry extends CompoundFontRegistry
{
    public ITextFontRegistry()
    {
        addRegistry(new ITextBuiltInFontRegistry());
        addRegistry(new TrueTypeFontRegistry());
    }
}
