/*
 * Works out, for an owner object and one of its link attributes, which linked values only that
 * owner refers to, and renders their titles. The caller runs the steps in order. init creates the
 * maps, generateLinkTarget queues one list query per nonempty link, and parseLinkTargetResult
 * stores each batch answer. processLinkTargetResult then keeps the values whose sole referrer is
 * the owner, the subclass loads those values into targetObjects, and getTitles joins their titles;
 * clear drops all state. Subclasses choose the value type R, the title type T, the queries and how
 * a value is turned into a key.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.LinkCheck.LinkInfo;
import ru.weldalix.metainfo.shared.ClassFqn;

public abstract class LinkProcessorBase<T extends ITitled, R extends IsSerializable> implements LinkProcessor {
	/**
	 * Per owner and link, the objects returned by the queued list query, appended by
	 * parseLinkTargetResult.
	 */
	protected Map<DtObject, Multimap<LinkInfo, DtObject>> returnLinkOwnersMap;
	/**
	 * Per owner and link, the values kept by processLinkTargetResult because the owner is their
	 * only referrer; getTitles reads them from here.
	 */
	protected Map<DtObject, Multimap<LinkInfo, R>> targetObjectMap;
	/**
	 * The same kept values as (link, value) pairs per owner, in insertion order without
	 * duplicates; subclasses filter them with isSomeKey to build their second query.
	 */
	protected Multimap<DtObject,Pair<LinkInfo,R>> objects;
	/**
	 * Loaded title objects, keyed the same way keyExtract turns a value into a string, so
	 * getTitles can match them.
	 */
	protected Map<String, T> targetObjects;
	
	@Override
	public void clear()
	{
		// Every field becomes null, so init must run again before any other method is called.
		objects = null;
		returnLinkOwnersMap = null;
		targetObjectMap = null;
		targetObjects = null;
	}
	
	/**
	 * Генерация действий для получения списка объектов,
	 * включающих в определенную колонку данный линковой объект 
	 */
	@Override
	public void generateLinkTarget(ClassFqn fqn, DtObject linkOwner, LinkInfo linkInfo, Set<Pair<DtObject,LinkInfo>>  emptyLinks, List<Action<?>> actions){
		// The owner's values for the link; a null or empty list queues no query and the pair is
		// reported through emptyLinks instead, so no result should be parsed for it.
		List<R> objectsFromLink = linkOwner.getProperty(linkInfo.linkCode);
		
		if (objectsFromLink != null && !objectsFromLink.isEmpty())
		{
			DtoCriteria criteria = getCriteriaForObjectsWithThisLinkOwners(linkInfo.returnLinkCode, linkInfo.returnLinkOwnerFqn, objectsFromLink);
			// Its index in the caller's list is the position later passed to
			// parseLinkTargetResult.
			actions.add(new GetDtObjectListAction(criteria));
		}else	
		{
			emptyLinks.add(new Pair<DtObject,LinkInfo>(linkOwner, linkInfo));
		}
	}
	@Override
	public String getTitles(DtObject linkOwner, LinkInfo linkInfo) {
		Collection<R> collection = Lists.newArrayList();
		
		// An owner with nothing kept leaves the collection empty, so no title can match.
		if ( targetObjectMap.get(linkOwner) != null)
			collection =  targetObjectMap.get(linkOwner).get(linkInfo);
		
		// Values become string keys, for example a class fqn through toString or an object through
		// its UUID, the same keys the subclass used when filling targetObjects.
		Set<String> keys = Sets.newHashSet(CollectionUtils.transform(collection, keyExtract()));
		
		// Only loaded objects whose key is among the kept values give titles.
		Collection<T> input = Maps.filterKeys(targetObjects, isTarget(keys)).values();
		
		return  StringUtilities.joinQuoted(CollectionUtils.transform(input, ObjectUtils.TITLE_EXTRACTOR));
	}

	@Override
	public void init() {

		returnLinkOwnersMap = Maps.newHashMap();
		targetObjectMap = Maps.newHashMap();
		objects = LinkedHashMultimap.create();
		targetObjects = Maps.newHashMap();

	}
	
	/**
	 * Парсинг результатов
	 */
	@Override
	public void parseLinkTargetResult(DtObject linkOwner, LinkInfo linkInfo, BatchResult result, int position) {
		
		// Created on first use, so all links of one owner share one multimap.
		Multimap<LinkInfo, DtObject> returnLinkOwners = returnLinkOwnersMap.get(linkOwner);
		
		if (returnLinkOwners == null)
		{ 
			returnLinkOwners = LinkedHashMultimap.create();
			returnLinkOwnersMap.put(linkOwner, returnLinkOwners);
		}
		// position must be the index of this pair's action in the batch; repeated calls for the
		// same pair add up.
		returnLinkOwners.putAll(linkInfo,result.getResult(position, GetDtObjectListResponse.class).getObjects());
	}
	
	@Override
	public void processLinkTargetResult(DtObject linkOwner, LinkInfo linkInfo) {
		
		Multimap<DtObject, R> forward = LinkedHashMultimap.create();
		
		Multimap<R, DtObject> inversed = LinkedHashMultimap.create();
		
		Collection<DtObject> collection = Lists.newArrayList(); 
		
		if ( returnLinkOwnersMap.get(linkOwner) != null)
			collection = returnLinkOwnersMap.get(linkOwner).get(linkInfo);
		
		for (DtObject object : collection)
		{
			// Maps each returned object to the values its return link points at.
			forward.putAll(object ,  object.<List<R>>getProperty(linkInfo.returnLinkCode));
		}
		
		// In the base this gives value to referring objects; for example owner A with {X,Y} and
		// another object B with {Y} gives X to {A} and Y to {A,B}.
		inversed = inverse(forward, inversed);
		
		for (R  key : inversed.keySet())
		{
			// A value is kept only when the owner is its sole referrer: in the example X is kept
			// and Y is not, because B refers to it too.
			if (inversed.get(key).size() ==1 && inversed.get(key).contains(linkOwner))
			{
				Multimap<LinkInfo, R> target = targetObjectMap.get(linkOwner);
				if (target == null)
				{
					target = LinkedHashMultimap.create();
					targetObjectMap.put(linkOwner, target);
				}
				
				target.put(linkInfo, key);
				objects.put(linkOwner, Pair.create(linkInfo, key));
			}
		}
		
	}
	protected abstract DtoCriteria getCriteriaForObjectsWithThisLinkOwners(String code, ClassFqn fqn,
			List<R> linkOwners);
	
	/**
	 * An override may return forward unchanged, which changes what processLinkTargetResult
	 * iterates over.
	 */
	protected Multimap<R, DtObject> inverse(Multimap<DtObject, R> forward,Multimap<R, DtObject> inversed) {
		return Multimaps.invertFrom(forward, inversed);
	}
	
	/**
	 * Must yield the same string the subclass uses as the key in targetObjects.
	 */
	protected abstract <E> Function<? super E, String> keyExtract();
	
	/**
	 * Selects the kept pairs that belong to the given link.
	 */
	Predicate<Pair<LinkInfo,R>> isSomeKey(final LinkInfo linkInfo)
	{
		return new Predicate<Pair<LinkInfo,R>>(){
			@Override
			public boolean apply(Pair<LinkInfo,R> input) {
				return linkInfo.equals(input.getLeft());
			}
		};
	}
	
	private Predicate<String> isTarget( final Collection<String> uuids) { 
		return new Predicate<String>(){
			@Override
			public boolean apply(String input) {
				return uuids.contains(input);
			}
		};

	}
}
