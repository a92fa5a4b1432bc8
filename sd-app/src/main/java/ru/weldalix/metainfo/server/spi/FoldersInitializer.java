/*
 * Creates a companion folder metaclass and a folder catalog for each business-object metaclass
 * whose hasFolders flag is set. initialize filters the service's metaclasses and passes each one
 * to initFolderMetaClass. That method derives the folder FQN through FoldersHelper and registers
 * the new metaclass under the folder catalog parent. It then copies titles from the
 * business-object class, adds the "objects" back-link attribute and builds the catalog. The
 * injected helper, presentation registry and metainfo helper are shared by all of these steps.
 */
package ru.weldalix.metainfo.server.spi;

import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.attr.PresentationRegistry;
import ru.weldalix.metainfo.server.spi.elements.AttributeTypeImpl;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Инициализатор МК для папок
 */
@Component
public class FoldersInitializer implements IServiceInitializer<MetainfoServiceBean>
{
	private static final Logger LOG = LoggerFactory.getLogger(FoldersInitializer.class);
	
	public MetaClass initFolderMetaClass(MetainfoServiceBean service, MetaClassImpl boClass)
	{
		LOG.debug("Process {}", boClass);
 		// The folder FQN is parsed from "folder" and the business-object class id, so each
 		// business-object class maps to one folder metaclass, and a second run finds it already
 		// present.
 		ClassFqn classFqn = helper.getFolderClassFqn(boClass);
		if(service.isMetaclassExists(classFqn))
		{
 			LOG.debug("MetaClass {} already initialized. Skip.", classFqn);
			// null means nothing was created; initialize ignores the returned value.
			return null;
		}
		ClassFqn parentFqn = Constants.FolderCatalog.FQN;
		MetaClassImpl metaClass = service.addMetaClass(classFqn);
		// The parent is set before recalcAfterAddMetaClass, which receives both the parent
		// metaclass and the new one.
		metaClass.
			setParent(parentFqn);
		metainfoHelper.
			recalcAfterAddMetaClass(service.getMetaClass(parentFqn),
						 metaClass);
		metaClass.setHardcoded(true);
		metaClass.setAbstract(false);
		metaClass.setHasCases(true);
		metaClass.setHasUserClasses(false);
		metaClass.setSingleton(false);
		metaClass.setStatus(MetaClassLite.Status.DEFAULT);

		// Titles must be copied before initFolderCatalog runs, because the catalog title is read
		// from the folder metaclass titles.
		helper.setFolderClassTitleAndDescription(boClass, metaClass);
		initBackLinkAttribute(metaClass, boClass);
		metainfoHelper.recalcAfterInitMetaClass(metaClass);
		initFolderCatalog(service, metaClass);
		LOG.debug("Initialized: {}", metaClass);
		return metaClass;
	}

	/* (non-Javadoc)
	 * @see ru.weldalix.metainfo.server.spi.IServiceInitializer#initialize(ru.weldalix.metainfo.server.spi.MetainfoServiceBean)
	 */
	@Override
	public void initialize(MetainfoServiceBean service)
	{
 		for (MetaClassImpl boClass: getBoClasses(service))
		{
 			initFolderMetaClass(service, boClass);
		}
	}

	/**
	 * @param service
	 * @return {@code Collection} of MetaClassImpl's which have
	 * {@code hasFolders} property true.
	 * @see #initialize(MetainfoServiceBean)
	 */
	private Collection<MetaClassImpl> getBoClasses(MetainfoServiceBean service)
	{
		return FunctionalIterables.make(service.getMetaClassImpls())
				.filter(MetaClassLite.MetaClassLitePredicates.hasFolders())
				.toList();
	}

	/**
	 * Инициализация обратного атрибута для объектов.
	 * <br>Аттрибут ссылается на бизнес-объекты
	 * @param foldersMC - мета класс-папка
	 * @param boMC - класс объекта
	 */
	private void initBackLinkAttribute(MetaClassImpl foldersMC, MetaClassImpl boMC)
	{
		// The type is read back through the same code "objects", so the declared attribute has to
		// be added first.
		DeclaredAttributeImpl attribute = foldersMC.addDeclaredAttribute("objects");
		AttributeTypeImpl type = foldersMC.getAttribute("objects").getType();

		attribute.setHardcoded(true);
		attribute.setComputable(false);
		attribute.setEditable(true);
		attribute.setRequired(false);
		attribute.setUnique(false);
		attribute.addTitle("ru", "objects");
		attribute.addDescription("ru", "");
		type.setCode("backBOLinks");

		// The type points at the business-object class and names "folders" as the attribute on the
		// other end of the link.
		type.setProperty("metaClassFqn", boMC.getFqn().toString());
		type.setProperty("backLinkAttr", "folders");

		attribute.setFilteredByScript(false);
		// The view and edit presentations take the registry defaults for the backBOLinks type code
		// set above.
		attribute.getViewPresentation().setCode(prRegistry.getShowDef("backBOLinks"));
		attribute.getEditPresentation().setCode(prRegistry.getEditDef("backBOLinks"));
		attribute.setAccessor("backBOLinksAccessor");
		attribute.setDefaultByScript(false);
		attribute.setSystemEditable(false);
		attribute.setWithDefaultValue(false);
	}

	/**
	 * Инициализация каталога "Справочник Папок"
	 */
	private void initFolderCatalog(MetainfoServiceBean service, MetaClassImpl folderMetaClass)
	{
		// The catalog is added under the folder FQN string before the helper runs, because the
		// helper fetches it from the service by that same string.
		CatalogImpl catalog = service.addCatalog(folderMetaClass.getFqn().toString());
		helper.setFolderCatalogTitleAndDescription(service, folderMetaClass);
		catalog.setFlat(false);
		catalog.setWithFolders(true);
		catalog.setItemMetaClassFqn(folderMetaClass.getFqn());
	}
	
	@Inject
	private PresentationRegistry prRegistry;
	@Inject
	private FoldersHelper helper;
	@Inject
	private MetaInfoHelper metainfoHelper;
}
