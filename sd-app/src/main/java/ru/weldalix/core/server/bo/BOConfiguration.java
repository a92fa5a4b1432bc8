/*
 * Registers five default Mapper beans: three DefaultMetaObjectToDtObjectMapper instances for
 * AbstractBO, AbstractSystemObject and CatalogItem, and two DefaultObjectToIPropertiesMapper
 * instances for AbstractBO and AbstractSystemObject.
 */
package ru.weldalix.core.server.bo;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.mapper.Mapper;

/**
 * Конфигурация мапперов по умолчанию
 * 
 */
@Configuration
public class BOConfiguration
{
	/**
	 * Declared as Mapper<?, ?>, so consumers can tell these beans apart only by the mapped class
	 * passed to each constructor.
	 */
	@Bean
	Mapper<?, ?> getDefaultMapper()
	{
		return new DefaultMetaObjectToDtObjectMapper<>(AbstractBO.class);
	}
	
	@Bean
	Mapper<?, ?> getDefaultObjectToIPropertiesMapper()
	{
		return new DefaultObjectToIPropertiesMapper<>(AbstractBO.class);
	}
	

	@Bean
	Mapper<?, ?> getDefaultSystemMapper()
	{
		return new DefaultMetaObjectToDtObjectMapper<>(AbstractSystemObject.class);
	}
	
	@Bean
	Mapper<?, ?> getDefaultCatalogItemMapper()
	{
		return new DefaultMetaObjectToDtObjectMapper<>(CatalogItem.class);
	}

	@Bean
	Mapper<?, ?> getDefaultSystemObjectToIPropertiesMapper()
	{
		return new DefaultObjectToIPropertiesMapper<>(AbstractSystemObject.class);
	}
}
