/*
 * JAXB-based serializer for AdvlistSettings, registered under the meta-storage type "advlist". It
 * binds against the package of AdvlistSettings and uses the injected XmlUtils.
 */
package ru.weldalix.core.server.metastorage.impl.userinfo;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettings;

@Component
public class AdvListSettingsSerializer extends JaxbStorageSerializer<AdvlistSettings>
{
    @Inject
    public AdvListSettingsSerializer(XmlUtils xmlUtils)
    {
        setMetaStorageType("advlist");
        setJaxbPackage(AdvlistSettings.class.getPackage().getName());
        setXmlUtils(xmlUtils);
    }

}
