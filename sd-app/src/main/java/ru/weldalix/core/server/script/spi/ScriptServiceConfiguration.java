/*
 * Registers a Spring bean that serializes the script storage configuration through JAXB. The bean
 * is tagged with the script storage type, given the package of ScriptStorageConf as its JAXB
 * package, and handed the injected XML utilities.
 */
package ru.weldalix.core.server.script.spi;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;

/**
 * Конфигурация сервиса управления скриптами
 *
 */
@Configuration
public class ScriptServiceConfiguration
{
    /**
     * Идентификатор информации в хранилище метаинформации
     */
    public static final String STORAGE_KEY = "default";

    /**
     * Тип данной метаинформации в бд хранении метаинформации
     */
    public static final String STORAGE_TYPE = "scriptStorage";

    /**
     * Injected by the container; getScriptStorageSerializer passes it on to the serializer.
     */
    @Inject
    XmlUtils xmlUtils;

    /**
     * Создание сериализатора конфигурации хранилища скриптов
     */
    @Bean
    public StorageSerializer<ScriptStorageConf> getScriptStorageSerializer()
    {
        JaxbStorageSerializer<ScriptStorageConf> serializer = new JaxbStorageSerializer<ScriptStorageConf>();
        // Marks the stored records as script storage in the meta-info store.
        serializer.setMetaStorageType(STORAGE_TYPE);
        // The JAXB package is taken from ScriptStorageConf, so the bound classes have to be in
        // that package.
        serializer.setJaxbPackage(ScriptStorageConf.class.getPackage().getName());
        serializer.setXmlUtils(xmlUtils);
        return serializer;
    }

}
