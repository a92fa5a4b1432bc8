package ru.weldalix.core.server.systeminfo.properties;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.commons.shared.FxException;

/**
 * Объект, представляющий данные из заданного xml файла конфигурации в виде DOM элемента
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class PropertiesXmlFile implements IPropertiesFile
{
    File propertiesFile;

    public static PropertiesXmlFile create(File propertiesFile)
    {
        PropertiesXmlFile file = new PropertiesXmlFile();
        file.propertiesFile = propertiesFile;
        return file;
    }

    /**
     * @return корневой элемент xml файла конфигурации без учетных данных
     */
    @XmlAnyElement
    Element getProperties()
    {
        // A file that cannot be parsed throws FxException, unlike PropertiesFile, which reports
        // the error as a property.
        Element config = convertConfig();
        // Runs before returning, so credentials never reach the marshalled output.
        removeCredentialsFromExport(config);
        return config;
    }

    @XmlAttribute
    String getTitle()
    {
        return propertiesFile.getName();
    }

    /**
     * Чтение файла в тип Element, представляющий из себя объект DOM для XML структуры
     * 
     * @return - Element(xml)
     */
    private Element convertConfig()
    {
        try(InputStream in = new BufferedInputStream(new FileInputStream(propertiesFile)))
        {
            return XmlUtils.getDocument(in).getDocumentElement();
        }
        catch(Exception e)
        {
            throw new FxException(e);
        }
    }

    /**
     * Функция, которая убирает из элемента от xml файла учетную информацию
     * 
     * @param config
     *            - DOM для элемента по ссылке
     */
    private void removeCredentialsFromExport(Element config)
    {
        // The match covers elements at any depth, so each element is removed from its own
        // parent.
        NodeList elementsByTagName = config.getElementsByTagName("AWScredentials");
        // список "живой", поэтому удаляем с конца, чтобы не пропускать элементы
        for(int i = elementsByTagName.getLength() - 1; i >= 0; --i)
        {
            elementsByTagName.item(i).getParentNode().removeChild(elementsByTagName.item(i));
        }
    }
}
