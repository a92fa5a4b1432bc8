/*
 * Concrete section for files in the external directory whose names end in ".properties", each
 * wrapped by PropertiesFile.create. The filter and the mapping are stateless shared constants that
 * are handed to the base class.
 */
package ru.weldalix.core.server.systeminfo.containers;

import com.google.common.base.Function;

import java.io.File;
import java.io.FilenameFilter;

import javax.annotation.Nullable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.systeminfo.properties.PropertiesFile;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlSeeAlso({PropertiesFile.class})
@Component
public class PropertiesFilesContainer extends AbstractPropertiesFilesContainer<PropertiesFile>
{
    // The suffix test is case-sensitive: "db.properties" passes and "db.PROPERTIES" does not. A
    // directory whose name ends in ".properties" would pass as well.
    private static final FilenameFilter isProperties = new FilenameFilter()
    {
        @Override
        public boolean accept(File dir, String name)
        {
            return name.endsWith(".properties");
        }
    };

    private static final Function<File, PropertiesFile> toProperiesFile= new Function<File, PropertiesFile>()
    {
        @Override
        public PropertiesFile apply(@Nullable File input)
        {
            // The guard maps a null File to null instead of calling create.
            return null == input ? null : PropertiesFile.create(input);
        }
    };
    @Override
    protected FilenameFilter isProperties()
    {
        return isProperties;
    }

    @Override
    protected Function<File, PropertiesFile> toPropertiesFiles()
    {
        return toProperiesFile;
    }
}
