// Stand-in for the Pentaho Reporting class EncodingRegistry: the platform's default text encoding.
package org.pentaho.reporting.libraries.fonts.encoding;

import java.nio.charset.Charset;

/**
 * Сведения о кодировках.
 */
public final class EncodingRegistry
{
    private EncodingRegistry()
    {
    }

    public static String getPlatformDefaultEncoding()
    {
        return Charset.defaultCharset().name();
    }
}
