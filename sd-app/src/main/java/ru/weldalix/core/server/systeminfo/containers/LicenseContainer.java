/*
 * Exposes the license record held in the meta storage under the two "license" identifiers as a
 * single XML element.
 */
package ru.weldalix.core.server.systeminfo.containers;

import javax.inject.Inject;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.license.conf.License;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;

@XmlAccessorType(XmlAccessType.PROPERTY)
@Component
public class LicenseContainer extends AbstractContainer
{
    @Inject
    MetaStorageService metaStorageService;

    @XmlElement
    License getLicense()
    {
        // A MetaStorageException from the lookup is swallowed and replaced by a freshly
        // constructed License, so the section is still written.
        try
        {
            return (License)metaStorageService.get("license", "license");
        }
        catch(MetaStorageException e)
        {
            return new License();
        }
    }
}
