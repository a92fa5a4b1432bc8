/*
 * Exposes one .properties file to JAXB as a title attribute and a list of property elements. The
 * factory only stores the file, and the file is read again each time getProperties is called
 * during marshalling, so later edits show up. A read failure becomes an ERROR entry, not an
 * exception.
 */
package ru.weldalix.core.server.systeminfo.properties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import ru.weldalix.core.server.systeminfo.Property;

/**
 * Объект, представляющий данные из заданного файла конфигурации .properties в виде узлов <property>
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class PropertiesFile implements IPropertiesFile
{
    File propertiesFile;

    public static PropertiesFile create(File propertiesFile)
    {
        PropertiesFile file = new PropertiesFile();
        file.propertiesFile = propertiesFile;
        return file;
    }

    /**
     * Загрузка свойств из файла .properties и возвращение значения в виде списка <property></property>
     * 
     * @return {@code List<Property>}
     */
    @XmlElement(name = "property")
    List<Property> getProperties()
    {
        Properties properties = new Properties();
        try(InputStream is = new BufferedInputStream(new FileInputStream(propertiesFile)))
        {
            properties.load(is);
        }
        catch(Exception e)
        {
            // Any failure, including a missing file, is reported under the single ERROR key,
            // beside any keys already read.
            properties.put("ERROR", e.getLocalizedMessage());
        }
        return Property.mapToProperty(properties);
    }

    @XmlAttribute
    String getTitle()
    {
        return propertiesFile.getName();
    }
}
