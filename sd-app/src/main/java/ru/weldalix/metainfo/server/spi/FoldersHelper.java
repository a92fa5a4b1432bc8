package ru.weldalix.metainfo.server.spi;

import java.util.Locale;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Класс, обслуживающий работу мета классов-папок
 */
@Component
public class FoldersHelper
{
	/**
	 * Возвращает код квалификатора бизнес-объекта по мета классу-папке.
	 * <br>Код берётся из кода типа квалификатора мета класса-папки.
	 */
	public ClassFqn getBoClassFqn(MetaClass folderClass)
	{
		// The folder class's case code is the business-object class id, so parsing it yields the
		// business-object class fqn; this inverts getFolderClassFqn.
		return ClassFqn.parse(folderClass.getFqn().getCase());
	}

	/**
	 * Возвращает код квалификатора мета класса-папки.
	 * <br>При этом код родительского класса будет '<u>folder</u>',
	 *     а код типа - равный коду класса бизнес-объекта.
	 */
	public ClassFqn getFolderClassFqn(ClassFqn boClassFqn)
	{
		// Only the id of the given fqn is used, so a fqn that already carries a case maps to the
		// same folder class as its bare class.
		return ClassFqn.parse("folder", boClassFqn.getId());
	}

	/**
	 * Возвращает код квалификатора мета класса-папки.
	 * <br>При этом код родительского класса будет '<u>folder</u>',
	 *     а код типа - равный коду класса бизнес-объекта.
	 */
	public ClassFqn getFolderClassFqn(MetaClass boClass)
	{
		return getFolderClassFqn(boClass.getFqn());
	}

	/**
	 * Устанавливает наименование каталога, которое будет отображаться в дереве каталогов
	 * <br> Наименование каталога = наименование мета класса-папки
	 */
	public void setFolderCatalogTitleAndDescription(MetainfoServiceBean service, MetaClassImpl folderClass)
	{
		// The catalog must already be registered under the folder class fqn string, as
		// initFolderCatalog does before calling this.
		CatalogImpl catalog = service.getCatalog(folderClass.getFqn().toString());
		IProperties titleProperties = folderClass.getTitleAsProperties();
		// Titles are copied for every language the folder class has, but descriptions below are
		// built only for "ru" and "en".
		for (String lang: titleProperties.propertyNames())
		{
			catalog.addTitle(lang, (String)titleProperties.getProperty(lang));
		}
		// The Russian description uses the facade's default locale, while the English one asks for
		// Locale.ENGLISH explicitly.
		catalog.addDescription("ru", messages.getMessage("FolderCatalog.Description", new Object[] {titleProperties.getProperty("ru")}));
		catalog.addDescription("en", messages.getMessage("FolderCatalog.Description",
			Locale.ENGLISH, new Object[] {titleProperties.getProperty("en")}));
	}
	
	/**
	 * Устанавливает наименование и описание мета класса-папки. Наименование = наименование бизнес-объекта.
	 */
	public void setFolderClassTitleAndDescription(MetaClassImpl boClass, MetaClassImpl folderClass)
	{
		IProperties titleProperties = boClass.getTitleAsProperties();
		for (String lang : titleProperties.propertyNames())
		{
			folderClass.addTitle(lang, (String)titleProperties.getProperty(lang));
			// A language with a null title falls back to the Russian title, so the description
			// never gets a null argument where "ru" is set.
			Object titleForDescription = titleProperties.getProperty(lang) != null ? titleProperties.getProperty(lang) : titleProperties.getProperty("ru");
			folderClass.addDescription(lang, messages.getMessage("FolderCatalog.Description",
					new Locale (lang), new Object[] {titleForDescription}));
		}
		IProperties titleOverrideProperties = boClass.getTitleOverrideAsProperties();
		for (String lang : titleOverrideProperties.propertyNames())
		{
			folderClass.addTitleOverride(lang, (String)titleOverrideProperties.getProperty(lang));
			// Unlike the plain title, a null override adds no description override, though the
			// null title override is still added above.
			if (titleOverrideProperties.getProperty(lang) != null)
			{ 	
				folderClass.addDescriptionOverride(lang, messages.getMessage("FolderCatalog.Description",
						new Locale (lang), new Object[] {titleOverrideProperties.getProperty(lang)}));
			}
		}
	}
	
	@Inject
	MessageFacade messages;
}
