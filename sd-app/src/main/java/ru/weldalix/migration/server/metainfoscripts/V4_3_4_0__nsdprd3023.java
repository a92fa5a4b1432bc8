/*
 * Gives mail processing rules and inbound mail server configurations a Russian localized title
 * when their localized title list is empty. For each such object, the stored serialized XML is
 * read back and the root element's "title" attribute becomes the text. The updated object is then
 * saved under the same storage type and code. Objects that already have any localized title are
 * left unchanged.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.util.Collection;

import javax.inject.Inject;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.mailreader.shared.receiver.InboundMailServerConfig;
import ru.weldalix.mailreader.shared.receiver.MailProcessorRule;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Заполнение пустых локализованных заголовков правил обработки почты и настроек входящей почты
 * русским заголовком из сериализованного XML.
 */
public class V4_3_4_0__nsdprd3023 extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorageService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        Collection<MailProcessorRule> mailProcessorRules = metaStorageService.get("mailProcessorRule");
        for (MailProcessorRule rule : mailProcessorRules)
        {
            // Only an empty list triggers the fill, so running the script again does not add a
            // second "ru" entry.
            if (rule.getTitle_2().isEmpty())
            {
                // The XML is fetched with the same type key and code that the object was loaded
                // and will be saved under.
                String xml = metaStorageService.getSerialized("mailProcessorRule", rule.getCode());
                rule.getTitle_2().add(new LocalizedString("ru", getTitleFromXml(xml)));
                metaStorageService.save(rule, "mailProcessorRule", rule.getCode());
            }
        }

        Collection<InboundMailServerConfig> inboundMailServerConfig = metaStorageService
                .get("inboundMailServerConfig");
        for (InboundMailServerConfig serverConfig : inboundMailServerConfig)
        {
            if (serverConfig.getTitle_2().isEmpty())
            {
                String xml = metaStorageService.getSerialized("inboundMailServerConfig", serverConfig.getCode());
                // Same fill as for mail rules: the serialized form's root title becomes the "ru"
                // entry before the config is saved back under its own code.
                serverConfig.getTitle_2().add(new LocalizedString("ru", getTitleFromXml(xml)));
                metaStorageService.save(serverConfig, "inboundMailServerConfig", serverConfig.getCode());
            }
        }
    }

    private String getTitleFromXml(String xml) throws JDOMException, IOException
    {
        SAXBuilder saxBuilder = new SAXBuilder();
        // external entities are not resolved
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = saxBuilder.build(new StringReader(xml));
        // JDOM's getAttributeValue returns null when the root has no title attribute, so the
        // LocalizedString added by the caller then carries a null text.
        return doc.getRootElement().getAttributeValue("title");
    }
}
