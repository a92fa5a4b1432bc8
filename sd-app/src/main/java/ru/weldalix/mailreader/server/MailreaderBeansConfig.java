/*
 * Registers JAXB serializers for inbound server configurations and processing rules. It also holds
 * mail settings read from application properties: a debug flag, a list of domains where APOP login
 * is off, and a flag for chronological processing. Both serializers are given the injected
 * XmlUtils and EncryptionService. The setters let the injected property values be replaced later.
 */
package ru.weldalix.mailreader.server;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.StorageSerializer;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;

@Configuration
public class MailreaderBeansConfig
{
	@Inject
	XmlUtils xmlUtils;

	/**
	 * When Spring injects these fields, the property values replace the field initialisers.
	 */
	@Value("${ru.weldalix.mail.debug}")
	boolean debugEnabled = false;

	@Value("${ru.weldalix.mail.domainsThatDontSupportAPOP}")
	String domainsThatDontSupportAPOP = "";

	/**
	 * Флаг, включает механизм приоритезации писем при обработке. Письма будут обрабатываться по времени отправки, начиная от самых старых
	 */
	@Value("${ru.weldalix.mail.chronologicalProcessing}")
	private boolean chronologicalProcessingEnabled = false;

	@Inject
	EncryptionService encryptionService;

	@Bean
	public StorageSerializer<InboundMailServerConfig> getInboundMailServerConfigSerializer(){
		JaxbStorageSerializer<InboundMailServerConfig> serializer = new JaxbStorageSerializer<InboundMailServerConfig>();
		// This type name is the key that MailProcessingInfoService passes to metaStorage.get for
		// server configurations.
		serializer.setMetaStorageType("inboundMailServerConfig");
		serializer.setJaxbPackage(InboundMailServerConfig.class.getPackage().getName());
		serializer.setXmlUtils(xmlUtils);
		serializer.setEncryptionService(encryptionService);
		return serializer;
	}

	@Bean
	public StorageSerializer<MailProcessorRule> getMailProcessorRuleSerializer()
	{
		JaxbStorageSerializer<MailProcessorRule> serializer = new JaxbStorageSerializer<MailProcessorRule>();
		// This is the same key that MailProcessingInfoService reads for processing rules.
		serializer.setMetaStorageType("mailProcessorRule");
		serializer.setJaxbPackage(MailProcessorRule.class.getPackage().getName());
		serializer.setXmlUtils(xmlUtils);
		serializer.setEncryptionService(encryptionService);
		return serializer;
	}

	/**
	 * Есть ли текущий домен в списке запрещающих использовать Apop для авторизации
	 * 
	 * @param domain
	 * @return true - домен в списке
	 */
	public boolean isAPOPDisable(String domain)
	{
		// domain must be non-null. Only the input is trimmed. It is then searched for as a
		// substring of the whole configured string, which is not split into items. For example,
		// with "a.org,b.net", the input " b.net " trims to "b.net" and gives true.
		String d = domain.trim();
		if (domainsThatDontSupportAPOP.contains(d))
		{
			return true;
		}
		return false;
	}

	/**
	 * @return the chronologicalProcessingEnabled
	 */
	public boolean isChronologicalProcessingEnabled()
	{
		return chronologicalProcessingEnabled;
	}

	public boolean isDebugEnabled()
	{
		return debugEnabled;
	}

	/**
	 * @param chronologicalProcessingEnabled the chronologicalProcessingEnabled to set
	 */
	public void setChronologicalProcessingEnabled(boolean chronologicalProcessingEnabled)
	{
		this.chronologicalProcessingEnabled = chronologicalProcessingEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled)
	{
		this.debugEnabled = debugEnabled;
	}

	public void setDomainsThatDontSupportAPOP(String domainsThatDontSupportAPOP)
	{
		this.domainsThatDontSupportAPOP = domainsThatDontSupportAPOP;
	}

}
