/*
 * Creates catalogs declared by annotations. For each class found with the Metaclass and Catalog
 * annotations, initCatalog reads the catalog's code, titles, descriptions and its flat and
 * withFolders flags. It then links the catalog to the metaclass named by the Metaclass id.
 */
package ru.weldalix.metainfo.server.spi;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ResourceUtils;
import ru.weldalix.metainfo.server.annotations.Catalog;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.shared.ClassFqn;

@Component
public class HardcodedCatalogInitializer implements IServiceInitializer<MetainfoServiceBean>
{
	private static final Logger LOG = LoggerFactory.getLogger(HardcodedCatalogInitializer.class);

	@Override
	public void initialize(MetainfoServiceBean service)
	{
		@SuppressWarnings("unchecked")
		List<Class<?>> result = resourceUtils.findClassesByAnnotation(Metaclass.class, Catalog.class);
		for (Class<?> clazz : result)
		{
			initCatalog(service, clazz);
		}
	}
	
	protected void initCatalog(MetainfoServiceBean service, Class<?> clazz)
	{
		Catalog catalogAnno = clazz.getAnnotation(Catalog.class);
		String code = catalogAnno.code();
		LOG.debug("Process catalog " + code);
		
		// A catalog whose code is already registered is left untouched, so repeated runs keep its
		// existing titles and flags.
		if (null != service.getCatalog(code))
		{
			LOG.debug("Catalog '" + code + "' already initialized. Skip.");
			return;
		}
		
		CatalogImpl catalog = service.addCatalog(code);
		catalog.setCode(code);
		
		// Each LStr pairs a language with text, so several entries give one title per language.
		for (LStr lstr : catalogAnno.title())
		{
			catalog.addTitle(lstr.lang(), lstr.value());
		}
		for (LStr lstr : catalogAnno.description())
		{
			catalog.addDescription(lstr.lang(), lstr.value());
		}
		catalog.setFlat(catalogAnno.flat());
		catalog.setWithFolders(catalogAnno.withFolders());
		
		// The item metaclass FQN comes from the Metaclass annotation on the same class, so both
		// annotations must be present on it.
		ClassFqn itemMetaClassFqn = ClassFqn.parse(clazz.getAnnotation(Metaclass.class).id());
		catalog.setItemMetaClassFqn(itemMetaClassFqn);
		
		LOG.debug("Catalog '" + code + "' initialized.");
	}

	@Inject
	ResourceUtils resourceUtils;
}
