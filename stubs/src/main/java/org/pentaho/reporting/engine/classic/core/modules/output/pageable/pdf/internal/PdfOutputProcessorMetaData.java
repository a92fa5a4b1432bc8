// Stand-in for the Pentaho Reporting class PdfOutputProcessorMetaData: settings of PDF output (fonts).
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.internal;

import org.pentaho.reporting.engine.classic.core.layout.output.OutputProcessorMetaData;
import org.pentaho.reporting.libraries.base.config.Configuration;
import org.pentaho.reporting.libraries.fonts.itext.ITextFontStorage;

/**
 * Свойства вывода в PDF.
 */
public class PdfOutputProcessorMetaData extends OutputProcessorMetaData
{
    private final ITextFontStorage fontStorage;

    public PdfOutputProcessorMetaData(Configuration configuration, ITextFontStorage fontStorage)
    {
        super(configuration);
        this.fontStorage = fontStorage;
    }

    public ITextFontStorage getFontStorage()
    {
        return fontStorage;
    }
}
