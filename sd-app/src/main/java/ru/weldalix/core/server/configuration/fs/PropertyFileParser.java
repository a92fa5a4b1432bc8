/*
 * Reads a .properties file into an ordered list of entries, keeping comments and blank lines as
 * raw lines so they survive a rewrite. A first pass reads only the first line as UTF-8 to find an
 * encoding marker of the form "### name". The second pass reads the whole file in that encoding,
 * or DEFAULT_ENCODING without a marker, and skips the marker line. Every other line becomes a raw
 * line or a name/value pair with backslash escapes resolved, and a line counter feeds error
 * messages.
 */
package ru.weldalix.core.server.configuration.fs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.FxException;

public class PropertyFileParser
{
    private static final String ENCODING_PREFIX = "###";

    public static final String DEFAULT_ENCODING = "cp1251";

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("RCN_REDUNDANT_NULLCHECK_OF_NULL_VALUE")
    public static PropertyFile parse(File file) throws IOException
    {
        // Assumes a marker until getEncoding says otherwise; the flag decides whether the first
        // line is skipped.
        boolean hadEncodingLine = true;
        String encoding = getEncoding(file);
        if (encoding == null)
        {
            encoding = DEFAULT_ENCODING;
            hadEncodingLine = false;
        }
        // An unsupported encoding name makes InputStreamReader throw UnsupportedEncodingException,
        // an IOException.
        BufferedReader rdr =
            new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
        try
        {
            // строку с кодировкой пропускаем, она не является параметром
            if (hadEncodingLine)
                rdr.readLine();
            PropertyFileParser parser = new PropertyFileParser(rdr, file);

            List<PropertyFileEntry> entries = parser.parse();
            return new PropertyFile(entries, file, encoding);
        }
        finally
        {
            if (rdr != null)
                rdr.close();
        }
    }

    private static String getEncoding(File file) throws IOException
    {
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StringUtilities.UTF8_CHARSET));
        String firstLine;
        try
        {
            if (null == (firstLine = br.readLine()))
                return null;
            firstLine = firstLine.trim();
            // "###" alone yields no encoding, "### UTF-8" yields "UTF-8", and "#### note" yields
            // none because the remainder starts with "#". Lines yielding none are kept later as
            // raw comment lines.
            if (firstLine.startsWith(ENCODING_PREFIX) && firstLine.length() > ENCODING_PREFIX.length())
            {
                String encoding = firstLine.substring(ENCODING_PREFIX.length()).trim();
                if (encoding.startsWith("#"))
                {
                    return null;
                }
                return encoding;
            }
            return null;
        }
        finally
        {
            br.close();
        }
    }

    private BufferedReader _reader;

    /**
     * Incremented on every read in parseEntry and used only by formatPosition.
     */
    private int _lineNumber;

    private File _file;

    protected PropertyFileParser(BufferedReader reader, File file)
    {
        _reader = reader;
        _file = file;
    }

    private String formatPosition()
    {
        return _file.getName() + ":" + _lineNumber;
    }

    private List<PropertyFileEntry> parse() throws IOException
    {
        PropertyFileEntry entry;
        List<PropertyFileEntry> result = new ArrayList<PropertyFileEntry>();
        // parseEntry returns null only at end of stream, which ends the loop.
        while ((entry = parseEntry()) != null)
            result.add(entry);
        return result;
    }

    private PropertyFileEntry parseEntry() throws IOException
    {
        String line = _reader.readLine();
        _lineNumber++;
        if (line == null)
            return null;
        String trimmed = line.trim();
        // Blank lines, "#" comments and lines starting with "=" (which have no name) are kept
        // verbatim.
        if (trimmed.isEmpty() || trimmed.startsWith("#") || trimmed.startsWith("="))
            return new PropertyFileRawLine(line);
        return parseParameter(trimmed);
    }

    private PropertyFileEntry parseParameter(String line)
    {
        String name;
        String value;
        int eqPos = line.indexOf('=');
        // No '=' or '=' as last char means name only with a null value, e.g. "debug" or "debug ="
        // both give "debug". The name is not unescaped on this path.
        if (eqPos < 0 || eqPos == line.length() - 1)
        {
            if (eqPos >= 0)
                line = line.substring(0, eqPos).trim();
            return new PropertyFileValue(line.trim(), null);
        }
        // Splits at the first '=', so "url=a=b" gives name "url" and value "a=b"; ':' and
        // whitespace are not separators.
        name = line.substring(0, eqPos);
        value = line.substring(eqPos + 1, line.length());
        name = unescape(name.trim());
        value = value.trim();
        // "key=   " trims to an empty value, which is stored as null like a missing one.
        if (value.isEmpty())
            value = null;
        else
            value = unescape(value);
        return new PropertyFileValue(name, value);
    }

    private String unescape(String value)
    {
        int index = 0;
        int len = value.length();
        StringBuilder result = new StringBuilder(len);
        while (index < len)
        {
            char ch = value.charAt(index);
            if (ch == '\\' && index < len - 1)
            {
                char esc = value.charAt(index + 1);
                switch (esc)
                {
                    case 'n':
                        result.append('\n');
                        index += 2;
                        break;
                    case 'r':
                        result.append('\r');
                        index += 2;
                        break;
                    case 't':
                        result.append('\t');
                        index += 2;
                        break;
                    case 'u':
                        result.append(unescapeHex(index, value));
                        // Skips the backslash, the 'u' and four hex digits.
                        index += 6;
                        break;
                    default:
                        result.append(esc);
                        index += 2;
                }
            }
            else
            {
                result.append(ch);
                index++;
            }
        }
        return result.toString();
    }

    private char unescapeHex(int index, String value)
    {
        if (index > value.length() - 6)
            throw new FxException("Unicode escape sequence " + "\\u"
                + value.substring(index) + " is too short at " + formatPosition());
        String hexCode = value.substring(index + 2, index + 6);
        int code;
        try
        {
            code = Integer.parseInt(hexCode, 16);
        }
        catch (NumberFormatException e)
        {
            throw new FxException("Invalid unicode escape " + "sequence \\u" + hexCode + " at "
                + formatPosition());
        }
        // Four hex digits give at most 0xFFFF, which fits a char.
        return (char)code;
    }
}
