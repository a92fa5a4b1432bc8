/*
 * Lists configuration files from the external properties directory and marshals each one as a
 * "config" element. Subclasses choose which file names to accept and how to turn each accepted
 * File into an element object. getPropertiesFiles rescans the directory on every call, applying
 * the subclass filter first and then the subclass mapping.
 */
package ru.weldalix.core.server.systeminfo.containers;

import com.google.common.base.Function;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

import ru.weldalix.core.server.configuration.FxBootstrapProperties;
import ru.weldalix.core.server.systeminfo.properties.IPropertiesFile;
import ru.weldalix.core.server.systeminfo.properties.PropertiesFile;
import ru.weldalix.core.server.systeminfo.properties.PropertiesXmlFile;

@XmlAccessorType(value = XmlAccessType.PROPERTY)
public abstract class AbstractPropertiesFilesContainer<T extends IPropertiesFile> extends AbstractContainer
{
    /**
     * Filter passed to listFiles; it decides which names in the directory become elements.
     */
    abstract protected FilenameFilter isProperties();

    abstract protected Function<File, T> toPropertiesFiles();
    @XmlElements({@XmlElement(name = "config", type = PropertiesXmlFile.class),
            @XmlElement(name = "config", type = PropertiesFile.class)})
    List<T> getPropertiesFiles()
    {
        File[] files = new File(FxBootstrapProperties.externalPropertiesDirectory()).listFiles(isProperties());
        // listFiles returns null when the path is not a readable directory; that case and the case
        // of no matches both yield an empty list instead of failing.
        if (null == files || 0 == files.length) return Collections.emptyList();
        // Element order follows the order listFiles returns, which the platform does not
        // guarantee.
        return FunctionalIterables.make(files).map(this.toPropertiesFiles()).toList();
    }
}
