/*
 * Spring configuration for mail settings. Under MAIL_SETTINGS_INITIALIZERS_NAME it publishes an
 * ordered list of two initializers that MailSettingsServiceBean runs against itself. Each
 * initializer tries to read one stored setting and, if that throws, overwrites it with a freshly
 * constructed default. It also publishes two JAXB serializers, one per setting type, whose storage
 * type names equal the type strings MailSettingsServiceBean reads and saves under. Both
 * serializers share the injected XmlUtils and EncryptionService.
 */
package ru.weldalix.metainfo.server.spi.mail;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.metainfo.server.spi.IServiceInitializer;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Конфигурация бинов модуля.
 */
@Configuration
public class MailBeansConfig
{
    /**
     * Package-visible and static so that the anonymous initializers below can log through it.
     */
    static final Logger _log = LoggerFactory.getLogger(MailBeansConfig.class);

    /***
     * Имя бина для инициализаторов сервиса настроек почтовых серверов
     */
    public static final String MAIL_SETTINGS_INITIALIZERS_NAME = "MailSettingsServiceBeanInitializers";

    @Inject
    XmlUtils xmlUtils;

    @Inject
    EncryptionService encryptionService;

    /***
     * Отдаем инициализаторы MailSettingsService
     * @return сконфигураванные спринговые бины - интерфейс инициализаторов
     */
    @SuppressWarnings("unchecked")
    @Bean(name = MAIL_SETTINGS_INITIALIZERS_NAME)
    public ArrayList<IServiceInitializer<MailSettingsServiceBean>> getMailSettingsServiceInitializers()
    {
        // The outgoing-server config is checked before the send parameters, since
        // processInitializers walks this list in order; the unchecked suppression covers building
        // the generic list from anonymous classes.
        return Lists.newArrayList(Arrays.asList(new IServiceInitializer<MailSettingsServiceBean>()
        {
            @Override
            public void initialize(MailSettingsServiceBean service)
            {
                try
                {
                    // The read is only a probe and its value is discarded; any exception, whatever
                    // its cause, triggers the reset.
                    service.getOutgoingMailServerConfig();
                }
                catch (Exception e)
                {
                    _log.warn("Reset outgoing mail server's settings");
                    // Replaces the stored config with a default-constructed one after a warning is
                    // logged.
                    service.saveOutgoingMailServerConfig(new OutgoingMailServerConfig());
                }
            }
        }, new IServiceInitializer<MailSettingsServiceBean>()
        {
            @Override
            public void initialize(MailSettingsServiceBean service)
            {
                try
                {
                    // Same probe-and-reset as above, applied to the send parameters.
                    service.getSendMailParameters();
                }
                catch (Exception e)
                {
                    _log.warn("Reset mail sending parameters");
                    service.saveSendMailParameters(new SendMailParameters());
                }
            }
        }));
    }

    /***
     * Добавляем в WeldaLix метасторадж сериализатор для OutgoingMailServerConfig
     * @return - сериализатор для OutgoingMailServerConfig
     */
    @Bean
    public StorageSerializer<OutgoingMailServerConfig> getOutMailSrvConfigSerializer()
    {
        JaxbStorageSerializer<OutgoingMailServerConfig> serializer = new JaxbStorageSerializer<>();
        // Equals the type string MailSettingsServiceBean passes to MetaStorageService for this
        // config.
        serializer.setMetaStorageType("OutgoingMailServerConfig");
        // The JAXB package is taken from the config class itself, so it follows the class if the
        // class moves.
        serializer.setJaxbPackage(OutgoingMailServerConfig.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }

    /***
     * Добавляем в WeldaLix метасторадж сериализатор для SendMailParameters
     * @return - сериализатор для SendMailParameters
     */
    @Bean
    public StorageSerializer<SendMailParameters> getSendMailParamsSerializer()
    {
        JaxbStorageSerializer<SendMailParameters> serializer = new JaxbStorageSerializer<>();
        // Equals the SendMailParameters type string used by MailSettingsServiceBean.
        serializer.setMetaStorageType("SendMailParameters");
        serializer.setJaxbPackage(SendMailParameters.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        serializer.setEncryptionService(encryptionService);
        return serializer;
    }
}
