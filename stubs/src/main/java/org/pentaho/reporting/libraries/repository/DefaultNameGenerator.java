// Stand-in for the Pentaho Reporting class DefaultNameGenerator: free names in one location, numbered on
// clashes.
package org.pentaho.reporting.libraries.repository;

/**
 * Даёт свободные в каталоге имена: имя[номер].расширение.
 */
public class DefaultNameGenerator implements NameGenerator
{
    private final ContentLocation location;
    private final String defaultName;
    private final String defaultSuffix;

    public DefaultNameGenerator(ContentLocation location)
    {
        this(location, "file");
    }

    public DefaultNameGenerator(ContentLocation location, String defaultName)
    {
        this(location, defaultName, null);
    }

    public DefaultNameGenerator(ContentLocation location, String defaultName, String defaultSuffix)
    {
        if (location == null || defaultName == null)
        {
            throw new NullPointerException();
        }
        this.location = location;
        int dot = defaultName.lastIndexOf('.');
        if (defaultSuffix == null && dot > 0)
        {
            this.defaultName = defaultName.substring(0, dot);
            this.defaultSuffix = defaultName.substring(dot + 1);
        }
        else
        {
            this.defaultName = defaultName;
            this.defaultSuffix = defaultSuffix;
        }
    }

    @Override
    public String generateName(String nameHint, String mimeType) throws ContentIOException
    {
        String name = nameHint != null ? nameHint : defaultName;
        String suffix = suffixFor(mimeType);
        String first = suffix != null ? name + "." + suffix : name;
        if (!location.exists(first))
        {
            return first;
        }
        for (int i = 0;; i++)
        {
            String candidate = suffix != null ? name + i + "." + suffix : name + i;
            if (!location.exists(candidate))
            {
                return candidate;
            }
        }
    }

    private String suffixFor(String mimeType)
    {
        if (mimeType == null)
        {
            return defaultSuffix;
        }
        switch (mimeType)
        {
            case "text/html":
                return "html";
            case "text/css":
                return "css";
            case "image/png":
                return "png";
            case "image/jpeg":
                return "jpg";
            case "image/gif":
                return "gif";
            default:
                return defaultSuffix;
        }
    }
}
