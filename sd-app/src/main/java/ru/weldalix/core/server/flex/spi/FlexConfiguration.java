/*
 * Spring configuration that registers the serializer used to store flex session factory index
 * information as Properties.
 */
package ru.weldalix.core.server.flex.spi;

import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.metastorage.PropertiesStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;

/**
 * Класс-бин, для работы с мета-информацией flex конфигурации.
 */
@Configuration("flexConfiguration")
public class FlexConfiguration
{
    /**
     * Same type string the case-constraint updater uses when reading and saving its stored
     * statements.
     */
    public static final String INDEX_INFO_TYPE = "flexSessionFactoryIndexInfo";

    @Bean
    public StorageSerializer<Properties> getFlexSessionFactoryIndexInfoSerializer()
    {
        // Binds Properties storage to this type name.
        return new PropertiesStorageSerializer(INDEX_INFO_TYPE);
    }
}
