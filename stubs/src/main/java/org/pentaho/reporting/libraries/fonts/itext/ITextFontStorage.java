// Stand-in for the Pentaho Reporting class ITextFontStorage: a font registry together with the text encoding
// of one PDF document.
package org.pentaho.reporting.libraries.fonts.itext;

/**
 * Шрифты одного документа PDF: реестр и кодировка.
 */
public class ITextFontStorage
{
    private final ITextFontRegistry registry;
    private final String encoding;

    public ITextFontStorage(ITextFontRegistry registry, String encoding)
    {
        this.registry = registry;
        this.encoding = encoding;
    }

    public ITextFontRegistry getFontRegistry()
    {
        return registry;
    }

    public String getDefaultEncoding()
    {
        return encoding;
    }
}
