/*
 * Serves an attribute's script-computed possible values as pages or search results and caches the
 * computed list per content and attribute. getScriptFiltedDtObjectList reads a ListItemData from
 * filteredListCache under the read lock. On a miss or a recalculation request, createNewData
 * builds the data and stores it under the write lock. It uses the catalog resolver for catalog
 * contexts, or byScript, which runs the script and hands the raw list to the filters or uuids
 * resolver. The data then answers a search or cuts a page.
 */
package ru.weldalix.core.server.util.bo.script;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;
import javax.inject.Named;

import org.infinispan.CacheImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.server.attrdescription.resolvers.AbstractResolver;
import ru.weldalix.core.server.possblevalues.PossibleValuesContext;
import ru.weldalix.core.server.possblevalues.SearchStartegy;
import ru.weldalix.core.server.script.ScriptServiceException;
import ru.weldalix.core.server.util.bo.script.resolvers.ScriptObjectListResolver;
import ru.weldalix.core.server.util.bo.script.resolvers.ScriptObjectListResolverCatalogs;
import ru.weldalix.core.server.util.bo.script.resolvers.ScriptObjectListResolverFilters;
import ru.weldalix.core.server.util.bo.script.resolvers.ScriptObjectListResolverUuids;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleValuesForAttributeAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.filters.IFilter;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class ScriptPossibleValueHelper
{

	private final Logger LOG = LoggerFactory.getLogger(ScriptPossibleValueHelper.class);

	@Inject
	private BOLinksFiltrationUtils boLinksFiltrationUtils;
	@Inject
	private ScriptObjectListResolverCatalogs catalog;
	@Inject
	private ScriptObjectListResolverFilters filters;
	@Inject
	private ScriptObjectListResolverUuids resolveUuids;
	@Inject
	private SearchStartegy searchStartegy;
	@Inject
	@Named("filteredListCache")
	private CacheImpl<Object, Object> cache;
	@Inject
	private ApplicationContext ctx;
	/**
	 * Cache reads take the shared read lock and puts take the exclusive write lock, so many
	 * lookups can run together while a put waits for them.
	 */
	private ReentrantReadWriteLock coreLock = new ReentrantReadWriteLock();

	/**
	 * Возвращает возможные значения атрибута, вычисленные скриптом
	 *
	 * @param action - действие
	 * @param context - контекст
	 * @param attribute - атрибут, содержащий скрипт
	 * @return ответ со списком возможных значений
	 */
	public GetDtObjectListResponse getScriptFiltedDtObjectList(GetPossibleValuesForAttributeAction action,
			PossibleValuesContext context, Attribute attribute)
	{
		ListItemData<?> data = getFilteredData(action, context, attribute);
		// A non-blank search string goes to search, which filters the whole cached list and does
		// not use firstResult or maxResults paging.
		if (isSearching(action.getSearchString()))
		{
			return data.search(searchStartegy.get(context), action.getSelect(), ctx);
		}
		return data.createGetDtObjectListResponse(action, ctx);
	}

	/**
	 * Возвращает данные по скрипту
	 * 
	 * @param context - контекст
	 * @param action - действие
	 * @return данные по скрипту (список и признак множественности)
	 */
	private ListItemData<?> byScript(PossibleValuesContext context, GetPossibleValuesForAttributeAction action)
	{
		// This is Spring's StopWatch from org.springframework.util, not the project's class of the
		// same name; it times only the script call.
		StopWatch sw = new StopWatch("ScriptPossibleValueHelper");
		Attribute attribute = context.getAttribute();

		sw.start("script");
		List<?> rawObjects = executeScript(attribute, action.getFiltrationProperties());
		sw.stop();
		try
		{
			if (null == rawObjects) // no result
			{
				return new ListItemDataSimple(new ArrayList<DtObject>());
			}

			ScriptObjectListResolver resolver;
			// Only the first element decides the resolver: an IFilter sends the list to the
			// filters resolver. Anything else, including an empty list, goes to the uuids
			// resolver.
			if (isFilters(rawObjects))
			{
				resolver = filters;
			}
			else
			{
				resolver = resolveUuids;
			}
			return resolver.getScriptFiltedDtObjectList(action, context, attribute, rawObjects);
		}
		catch (AbstractResolver.ResolverException e)
		{
			// A resolver failure is logged and the method falls through to an empty simple list,
			// so the caller gets an empty response instead of an exception.
			LOG.error("Error calculating possible values for select '" + attribute.getFqn() + "': " + e.getMessage(),
					e);
		}

		return new ListItemDataSimple(new ArrayList<DtObject>());
	}

	/**
	 * Создаем новые данные, так как их не оказалось в кеше
	 * 
	 * @param action - действие
	 * @param context - контекст поиска
	 * @param attribute - атрибут, для которого проводится поиск
	 * @return новые записи
	 */
	private ListItemData<?> createNewData(GetPossibleValuesForAttributeAction action, PossibleValuesContext context,
			Attribute attribute)
	{
		ListItemData<?> data;
		if (context.isCatalog())
		{
			// Catalog contexts skip the script entirely and pass null as the raw object list.
			data = catalog.getScriptFiltedDtObjectList(action, context, attribute, null);
		}
		else
		{
			data = byScript(context, action);
		}
		try
		{
			coreLock.writeLock().lock();
			// The key joins the action uuid with attribute.toString(), so one content and
			// attribute share a single entry across requests until a recalculation overwrites it.
			cache.put(action.getUuid() + attribute.toString(), data);
		}
		finally
		{
			coreLock.writeLock().unlock();
		}

		return data;
	}

	private List<?> executeScript(Attribute attribute, IProperties filtrationProperties)
	{
		try
		{
			return CollectionUtils.asArrayList(CollectionUtils.asCollection(boLinksFiltrationUtils
					.getRawObjectFromScript(attribute, filtrationProperties)));
		}
		catch (ScriptServiceException | AbstractResolver.ResolverException e)
		{
			// Script or resolver errors are logged and turned into an empty list; byScript then
			// sends that list to the uuids resolver, since isFilters is false for an empty list.
			LOG.error("Error calculating possible values for select '" + attribute.getFqn() + "': " + e.getMessage(), e);
		}

		return Collections.emptyList();
	}

	/**
	 * Попытка получить данные из кеша либо вычисляем заново, если не удалось
	 * 
	 * @param action - действие
	 * @param context - контекст поиска
	 * @param attribute -атрибут, для которого проводится поиск
	 * @return записи
	 */
	private ListItemData<?> getFilteredData(GetPossibleValuesForAttributeAction action, PossibleValuesContext context,
			Attribute attribute)
	{
		ListItemData<?> data;
		try
		{
			coreLock.readLock().lock();
			data = (ListItemData<?>)cache.get(action.getUuid() + attribute.toString());
		}
		finally
		{
			coreLock.readLock().unlock();
		}

		// getRecalculate forces a rebuild even on a cache hit, and createNewData then replaces the
		// cached entry for that key.
		if (data == null || action.getRecalculate())
		{
			if (LOG.isTraceEnabled())
			{
				if (action.getRecalculate())
					LOG.trace("Recalculate data for metaClass" + attribute.getMetaClass() + " and attribute "
							+ attribute.getCode() + " with content uuid" + action.getUuid());
				else
					LOG.trace("Create new data for metaClass" + attribute.getMetaClass() + " and attribute "
							+ attribute.getCode() + " in content with uuid" + action.getUuid());
			}
			data = createNewData(action, context, attribute);
		}
		return data;
	}

	private boolean isFilters(List<?> objects)
	{
		return !objects.isEmpty() && objects.get(0) instanceof IFilter;
	}

	private boolean isSearching(String searchString)
	{
		// Whitespace-only input such as three spaces trims to empty and counts as no search, so
		// the paged response is returned.
		return searchString != null && !searchString.trim().isEmpty();
	}
}
