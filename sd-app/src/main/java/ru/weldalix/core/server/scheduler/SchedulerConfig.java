/*
 * Declares the Spring bean that stores scheduler task containers as XML through JAXB, built with
 * the injected XmlUtils and EncryptionService.
 */
package ru.weldalix.core.server.scheduler;

import javax.inject.Inject;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTaskContainer;

/**
 * Бины для сериализации задач планировщика
 */
@Configuration
public class SchedulerConfig
{

	@Inject
	XmlUtils xmlUtils;

	@Inject
	EncryptionService encryptionService;

	@Bean
	public StorageSerializer<SchedulerTaskContainer> getSchedulerTaskSerializer()
	{
		// The storage type schedulerTask is the same string SchedulerDaoServiceImpl passes to the
		// meta storage, and the JAXB package is taken from SchedulerTaskContainer.
		JaxbStorageSerializer<SchedulerTaskContainer> serializer = new JaxbStorageSerializer<>();
		serializer.setMetaStorageType("schedulerTask");
		serializer.setJaxbPackage(SchedulerTaskContainer.class.getPackage().getName());
		serializer.setXmlUtils(xmlUtils);
		serializer.setEncryptionService(encryptionService);
		return serializer;
	}


}
