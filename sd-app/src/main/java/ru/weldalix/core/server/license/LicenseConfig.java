/*
 * Spring configuration that builds the license XML serializer and passes it to the validator; the
 * validator bean is prototype-scoped, so each request for it yields a new instance wrapping the
 * serializer bean.
 */
package ru.weldalix.core.server.license;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.license.conf.License;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;

@Configuration
public class LicenseConfig
{
    @Inject
    XmlUtils xmlUtils;

    @Bean
    @Scope("prototype")
    public JaxbLicenseValidator getJaxbLicenseValidator()
    {
        return new JaxbLicenseValidator(getLicenseSerializer());
    }

    @Bean
    public JaxbStorageSerializer<License> getLicenseSerializer()
    {
        JaxbStorageSerializer<License> serializer = new JaxbStorageSerializer<>();
        // The serializer is bound to the "license" metastorage type, and its JAXB classes are
        // looked up in the package that holds License.
        serializer.setMetaStorageType("license");
        serializer.setJaxbPackage(License.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        return serializer;
    }
}
