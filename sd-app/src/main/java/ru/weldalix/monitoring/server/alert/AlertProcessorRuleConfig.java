/*
 * Defines the Spring bean that saves and loads the alert processor rule in the metadata storage as
 * XML. The serializer is bound to its storage type name, to the JAXB package of the rule class,
 * and to the shared XML and encryption services.
 */
package ru.weldalix.monitoring.server.alert;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.monitoring.shared.AlertProcessorRule;

@Configuration
public class AlertProcessorRuleConfig
{
    /**
     * Storage type under which the serializer below keeps the rule.
     */
    public static final String ALERT_PROCESSOR_RULE = "alertProcessorRule";
    public static final String ALERT_PROCESSOR_RULE_CODE = "singleRule";

    @Inject
    XmlUtils xmlUtils;
    @Inject
    EncryptionService encryptionService;

    @Bean
    public StorageSerializer<AlertProcessorRule> getAlertProcessorRuleSerializer()
    {
        JaxbStorageSerializer<AlertProcessorRule> alertProcessorRuleSerializer = new JaxbStorageSerializer<AlertProcessorRule>();
        alertProcessorRuleSerializer.setMetaStorageType(ALERT_PROCESSOR_RULE);
        alertProcessorRuleSerializer.setJaxbPackage(AlertProcessorRule.class.getPackage().getName());
        alertProcessorRuleSerializer.setXmlUtils(xmlUtils);
        alertProcessorRuleSerializer.setEncryptionService(encryptionService);
        return alertProcessorRuleSerializer;
    }
}
