/*
 * Updates the default script storage. Each module without a module version gets one copied from
 * the old version element of the stored XML. Then every module's author is set, and the storage is
 * saved back. The copy parses the serialized form of the same stored record, while both changes
 * are made on the loaded object, which is what gets saved.
 */
package ru.weldalix.migration.server.metainfoscripts;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.script.conf.ModuleConf;
import ru.weldalix.core.server.script.conf.ScriptStorageConf;
import ru.weldalix.core.server.script.spi.dispatch.ScriptServiceUtils;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Миграционный скрипт, переносящий версии модулей хранилища скриптов в новый элемент
 * и проставляющий автора модулей.
 * 
 */
public class V4_4_9_0__nsdprd3718 extends JavaMigrationScript
{
	  @Inject
	  private MetaStorageService metaStorageService;
	
	  @Override
	public void migrate(Connection connection) throws Exception
	  {
		try{
      	  ScriptStorageConf scStor = metaStorageService.get("scriptStorage", "default");
      	  migrateVersionToModuleVersionElement(scStor);
      	  ScriptServiceUtils.setStorageModulesAuthor(scStor, "example-vendor");
      	  metaStorageService.save(scStor, "scriptStorage", "default");
		}
		catch(MetaStorageException ex) 
		{
			// A MetaStorageException thrown by any step in the try block is logged as the storage
			// being absent, and the migration ends without error.
			LOG.info("No script storage to migrate."); 
		}
	}

	
  
  /**
   * В скриптозилище появился новый атрибут, в котором хранится версия модуля.
   * Нужно перенести эти данные в него, если они в старом тэге
   * @param scStor хранилище скриптов
   */
  private void migrateVersionToModuleVersionElement(ScriptStorageConf scStor) 
             throws SAXException, IOException, XPathExpressionException, ParserConfigurationException
  {
      // The %s is replaced by the module code; for example, code utils selects
      // /scriptStorage/modules/module[code = 'utils']/version.
      String moduleOldVersionByCodeXPathTemplate = "/scriptStorage/modules/module[code = '%s']/version";
      for (ModuleConf module : scStor.getModules())
      {
          // Modules that already have a version are left unchanged, so running the copy again does
          // not overwrite their values.
          if (StringUtilities.isEmpty(module.getModuleVersion()))
          {
              // The serialized storage is fetched and parsed again for every module that lacks a
              // version.
              String serializedStorage = metaStorageService.getSerialized("scriptStorage", "default");
              DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
              // With this feature set, the parser rejects any document that contains a DOCTYPE
              // declaration instead of processing it.
              dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
              dbf.setNamespaceAware(true);
              dbf.setIgnoringElementContentWhitespace(true);
              dbf.setValidating(false);
              // Coalescing joins CDATA sections into the surrounding text, so getTextContent below
              // returns the whole version string.
              dbf.setCoalescing(true);
              dbf.setIgnoringComments(true);
              DocumentBuilder db = dbf.newDocumentBuilder();
              // The stored text is passed to the parser as characters, so no byte encoding is involved.
              InputSource is = new InputSource(new StringReader(serializedStorage));
              Document storageDoc = db.parse(is);
              XPath xPath = XPathFactory.newInstance().newXPath();
              Node versionNode = (Node)xPath.evaluate(String.format(moduleOldVersionByCodeXPathTemplate, module.getCode()),
                      storageDoc, XPathConstants.NODE);
              // When a module has no old version element, its module version stays empty.
              if (versionNode != null)
              {
                  module.setModuleVersion(versionNode.getTextContent());
              }
          }
      }
  }
}
