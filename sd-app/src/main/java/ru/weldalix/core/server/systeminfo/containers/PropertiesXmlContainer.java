/*
 * Concrete section for files in the external directory whose names end in ".xml", each wrapped by
 * PropertiesXmlFile.create. The filter and the mapping are stateless shared constants that are
 * handed to the base class.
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

import ru.weldalix.core.server.systeminfo.properties.PropertiesXmlFile;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
@XmlSeeAlso({PropertiesXmlFile.class})
@Component
public class PropertiesXmlContainer extends AbstractPropertiesFilesContainer<PropertiesXmlFile>
{
    // The suffix test is case-sensitive: "beans.xml" passes, while "beans.XML" and "notes.xml.bak"
    // do not. A directory ending in ".xml" would pass too.
    private static final FilenameFilter isXmlConfig = new FilenameFilter()
    {
        @Override
        public boolean accept(File dir, String name)
        {
            return name.endsWith(".xml");
        }
    };

    private static final Function<File, PropertiesXmlFile> toPropertiesXmlFile= new Function<File, PropertiesXmlFile>()
    {
        @Override
        public PropertiesXmlFile apply(@Nullable File input)
        {
            // The guard maps a null File to null instead of calling create.
            return null == input ? null : PropertiesXmlFile.create(input);
        }
    };
    @Override
    protected FilenameFilter isProperties()
    {
        return isXmlConfig;
    }

    @Override
    protected Function<File, PropertiesXmlFile> toPropertiesFiles()
    {
        return toPropertiesXmlFile;
    }
}
