/*
 * Registers a Spring bean that serializes Properties to and from storage under the name
 * SuperUsers.
 */
package ru.weldalix.sec.server;

import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.metastorage.PropertiesStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;

@Configuration
public class SecSerializerConfiguration
{
    @Bean
    public StorageSerializer<Properties> getSuperUsersSerializer()
    {
        return new PropertiesStorageSerializer("SuperUsers");
    }
}
