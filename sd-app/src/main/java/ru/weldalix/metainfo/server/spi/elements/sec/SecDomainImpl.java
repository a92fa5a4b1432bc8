/*
 * Represents one security domain in a tree of domains whose state lives in a hierarchical cache
 * node. Roles are child nodes, declared, overridden and calculated markers and marker groups are
 * named multi-properties, and the parent code is a plain property. The parent is found lazily by
 * its code, and children are kept as a set of codes; both are turned into domains through the
 * service's getDomain. Every marker change rebuilds this domain's calculated map and then each
 * descendant's, top-down, because a child's calculation reads its ancestors' calculated maps. Role
 * lookups walk upward from this domain, and the nearest declaration wins.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.cache.CacheNodeAdapter;
import ru.weldalix.core.server.cache.HierarchicalCacheNodeAdapter;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.shared.elements.sec.AttrMarker;
import ru.weldalix.metainfo.shared.elements.sec.ChangeStateMarker;
import ru.weldalix.metainfo.shared.elements.sec.Marker;
import ru.weldalix.metainfo.shared.elements.sec.MarkerGroup;
import ru.weldalix.metainfo.shared.elements.sec.MarkerWithRestOption;
import ru.weldalix.metainfo.shared.elements.sec.Role;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfo.shared.elements.wf.TransitionLite;

public class SecDomainImpl extends SecBaseElement<HierarchicalCacheNodeAdapter> implements SecDomain
{
	/**
	 * Keys of the cache-node entries this domain owns; every multi-property key among them must be
	 * listed in initCacheNode so the node knows it.
	 */
	private static final String ACCESS_MATRIX = "_accessMatrix";
	private static final String MARKER_GROUPS = "_markerGropups";
	private static final String MARKER_GROUPS_CALC = "_markerGroupsCalc";
	private static final String MARKERS_OVERRIDE = "_markersOverride";
	private static final String MARKERS = "_markers";
	private static final String MARKERS_CALC = "_markersCaclulate";
	private static final String ROLES = "_roles";

	/**
	 * Maps a domain to the child nodes stored under one fixed key; getRoleCodes uses it with the
	 * roles key to flatten the role nodes of a whole ancestor chain.
	 */
	private static class ChildrenExtractor
			implements Function<SecDomainImpl, Collection<CacheNodeAdapter>>
	{
		private final String code;

		public ChildrenExtractor(String code)
		{
			this.code = code;
		}

		@Override
		public Collection<CacheNodeAdapter> apply(SecDomainImpl domain)
		{
			return domain.getCacheNode().getChildren(code);
		}
	}

	private static final String CHILDREN = "childrens";
	private static final String PARENT_KEY = "parent";

	/**
	 * Walks from this domain up through its parents to the root.
	 */
	private class ParentIterator implements Iterator<SecDomainImpl>
	{
		/**
		 * Starts at the enclosing domain itself, so every walk yields this domain first and the
		 * root last; it ends once getParent returns null.
		 */
		private SecDomainImpl current = SecDomainImpl.this;

		@Override
		public boolean hasNext()
		{
			return current != null;
		}

		@Override
		public SecDomainImpl next()
		{
			SecDomainImpl next = current;
			current = current.getParent();
			return next;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Accepts a marker only when it is in the given group, is not the group's rest marker and
	 * contains the element; the cast to MarkerWithRestOptionImpl needs every marker passed in to
	 * be that implementation.
	 */
	private static final class RestOptionMarkerFilter<T> implements Predicate<MarkerWithRestOption<T>>
	{
		private final T element;
		private final String groupCode;

		public RestOptionMarkerFilter(T element, String groupCode)
		{
			this.element = element;
			this.groupCode = groupCode;
		}

		@Override
		public boolean apply(MarkerWithRestOption<T> marker)
		{
			return groupCode.equals(marker.getGroup()) && !marker.isRestMarker()
					&& ((MarkerWithRestOptionImpl<T>)marker).hasElement(element);
		}
	}

	/**
	 * Used by the public lookups to reject a code that is empty or only whitespace before it is
	 * lowercased as a key.
	 */
	public static void assertCode(String code)
	{
		if (StringUtilities.isEmptyTrim(code))
		{
			throw new ClassMetainfoServiceException("can't be empty");
		}
	}

	/**
	 * Passes null through and otherwise returns marker.immutableDomainCopy bound to this domain;
	 * all markers returned from the calculated or override maps go through it.
	 */
	private final Function<MarkerImpl, MarkerImpl> THIS_DOMAIN_MARKER_FUNCTION = new Function<MarkerImpl, MarkerImpl>()
	{
		@Override
		public MarkerImpl apply(MarkerImpl marker)
		{
			if(marker == null)
				return null;
			return marker.immutableDomainCopy(SecDomainImpl.this);
		}
	};

	/**
	 * Passes null through and otherwise returns markerGroup.immutableCopy; group maps copied from
	 * other domains go through it before they are stored here.
	 */
	private final Function<MarkerGroupImpl, MarkerGroupImpl> IMMUTABLE_MARKER_GROUP_FUNCTION = new Function<MarkerGroupImpl, MarkerGroupImpl>()
	{
		@Override
		public MarkerGroupImpl apply(MarkerGroupImpl markerGroup)
		{
			if(markerGroup == null)
				return null;
			return markerGroup.immutableCopy();
		}
	};

	/**
	 * Resolves a domain code through the security service; it is used for both the parent key and
	 * the child codes.
	 */
	private final Function<String, SecDomainImpl> DOMAIN_TRANSFORMER = new Function<String, SecDomainImpl>()
	{
		@Override
		public SecDomainImpl apply(String code)
		{
			return service.getDomain(code);
		}
	};

	/**
	 * Builds a fresh RoleImpl around a role node on each call, taking the role code from the
	 * node's code property, so role lookups never share instances.
	 */
	private final Function<CacheNodeAdapter, RoleImpl> ROLE_TRANSFORMER = new Function<CacheNodeAdapter, RoleImpl>()
	{
		@Override
		public RoleImpl apply(CacheNodeAdapter input)
		{
			return new RoleImpl(service, SecDomainImpl.this, input, (String)input.getProperty("code"));
		}
	};

	/**
	 * Filled by initAccessMatrix when the cache node has no matrix child yet, or lazily by
	 * getAccessMatrix around an existing child node.
	 */
	private AccessMatrixImpl accessMatrix;
	/**
	 * Volatile so that a reset by setParentCode is seen by getParent in other threads.
	 */
	private volatile boolean parentInited;
	private SecDomainImpl parent = null;

	/**
	 * The access matrix is set up here, but the constructor that takes only a code skips it and
	 * relies on getAccessMatrix to build it later.
	 */
	public SecDomainImpl(SecurityServiceBean service, HierarchicalCacheNodeAdapter cacheNode, String code)
	{
		super(service, cacheNode, code);
		initAccessMatrix();
	}

	public SecDomainImpl(SecurityServiceBean service, String code)
	{
		super(service, code);
	}

	/**
	 * Keys are lowercased codes while the marker keeps the code as given, so "Edit" and "edit"
	 * share one entry. The calculated maps are rebuilt even when the marker already existed.
	 */
	public SecActionImpl addAction(String code)
	{
		SecActionImpl secActionImpl = getCacheNode().getMultiProperty(MARKERS, code.toLowerCase());
		if (secActionImpl == null)
		{
			secActionImpl = new SecActionImpl(this, code);
			getCacheNode().putMultiProperty(MARKERS, code.toLowerCase(), secActionImpl);
		}
		recalcMarkersInt();
		return secActionImpl;
	}

	public AttrMarkerImpl addAttrMarker(String code)
	{
		AttrMarkerImpl attrMarkerImpl = getCacheNode().getMultiProperty(MARKERS, code.toLowerCase());
		if (attrMarkerImpl == null)
		{
			attrMarkerImpl = new AttrMarkerImpl(this, code);
			getCacheNode().putMultiProperty(MARKERS, code.toLowerCase(), attrMarkerImpl);
		}
		recalcMarkersInt();
		return attrMarkerImpl;
	}

	/**
	 * Override markers live in their own map; getMarkersMap merges them over the declared and
	 * inherited markers of the same code.
	 */
	public AttrMarkerImpl addAttrMarkerOverride(String code)
	{
		AttrMarkerImpl attrMarkerImpl = getCacheNode().getMultiProperty(MARKERS_OVERRIDE, code.toLowerCase());
		if (attrMarkerImpl == null)
		{
			attrMarkerImpl = new AttrMarkerImpl(this, code);
			getCacheNode().putMultiProperty(MARKERS_OVERRIDE, code.toLowerCase(), attrMarkerImpl);
		}
		recalcMarkersInt();
		return attrMarkerImpl;
	}

	public ChangeStateMarkerImpl addChangeStateMarker(String code)
	{
		ChangeStateMarkerImpl changeStateMarkerImpl = getCacheNode().getMultiProperty(MARKERS, code.toLowerCase());
		if (changeStateMarkerImpl == null)
		{
			changeStateMarkerImpl = new ChangeStateMarkerImpl(this, code);
			getCacheNode().putMultiProperty(MARKERS, code.toLowerCase(), changeStateMarkerImpl);
		}
		recalcMarkersInt();
		return changeStateMarkerImpl;
	}

	public ChangeStateMarkerImpl addChangeStateMarkerOverride(String code)
	{
		ChangeStateMarkerImpl changeStateMarkerImpl = getCacheNode().getMultiProperty(MARKERS_OVERRIDE,
				code.toLowerCase());
		if (changeStateMarkerImpl == null)
		{
			changeStateMarkerImpl = new ChangeStateMarkerImpl(this, code);
			getCacheNode().putMultiProperty(MARKERS_OVERRIDE, code.toLowerCase(), changeStateMarkerImpl);
		}
		recalcMarkersInt();
		return changeStateMarkerImpl;
	}

	public MarkerImpl addMarker(String code)
	{
		MarkerImpl markerImpl = getCacheNode().getMultiProperty(MARKERS, code.toLowerCase());
		if (markerImpl == null)
		{
			markerImpl = new MarkerImpl(this, code);
			getCacheNode().putMultiProperty(MARKERS, code.toLowerCase(), markerImpl);
		}
		recalcMarkersInt();
		return markerImpl;
	}

	/**
	 * Only the group maps are rebuilt here, because groups and markers are cached separately.
	 */
	public MarkerGroupImpl addMarkerGroup(String code)
	{
		MarkerGroupImpl markerGroup = getCacheNode().getMultiProperty(MARKER_GROUPS, code.toLowerCase());
		if (markerGroup == null)
		{
			markerGroup = new MarkerGroupImpl(code);
			getCacheNode().putMultiProperty(MARKER_GROUPS, code.toLowerCase(), markerGroup);
		}
		recalcMarkerGroupsInt();
		return markerGroup;
	}

	public MarkerImpl addMarkerOverride(String code)
	{
		MarkerImpl markerImpl = getCacheNode().getMultiProperty(MARKERS_OVERRIDE, code.toLowerCase());
		if (markerImpl == null)
		{
			markerImpl = new MarkerImpl(this, code);
			getCacheNode().putMultiProperty(MARKERS_OVERRIDE, code.toLowerCase(), markerImpl);
		}
		recalcMarkersInt();
		return markerImpl;
	}

	/**
	 * Role codes must be unique across the whole service, not only within this domain; a duplicate
	 * fails with a localized message before anything is stored. The service is told of the new
	 * role only after the node is added.
	 */
	public RoleImpl addRole(String code) throws ClassMetainfoServiceException
	{
		if (service.isRoleExists(code))
		{
			MessageFacade messages = SpringContext.getInstance().getBean(MessageFacade.class);
			throw new ClassMetainfoServiceException(
					messages.getMessage("metainfo.domain.roleCodeMustBeUnic", code));
		}
		RoleImpl roleImpl = new RoleImpl(service, this, code);
		getCacheNode().addAsCacheChild(roleImpl, ROLES, code.toLowerCase());
		service.registerRoleForDomain(code, getCode());
		return roleImpl;
	}

	/**
	 * Depth-first and preorder; this domain itself is not added, only its descendants.
	 */
	public void collectInnerDomains(Collection<SecDomainImpl> result)
	{
		for (SecDomainImpl child : getChildren())
		{
			result.add(child);
			child.collectInnerDomains(result);
		}
	}

	/**
	 * Adds the role codes of this domain and of all its descendants; the set folds repeated codes
	 * into one.
	 */
	public void collectInnerRoleCodes(Set<String> result)
	{
		Collection<CacheNodeAdapter> roles = getCacheNode().getChildren(ROLES);
		result.addAll(Collections2.transform(roles, SecBaseElement.CODE_EXTRACTOR));
		for (SecDomainImpl domain : getChildren())
		{
			domain.collectInnerRoleCodes(result);
		}
	}

	public void collectInnerRoles(Set<RoleImpl> result)
	{
		result.addAll(Collections2.transform(getCacheNode().getChildren(ROLES), ROLE_TRANSFORMER));
		for (SecDomainImpl domain : getChildren())
		{
			domain.collectInnerRoles(result);
		}
	}

	/**
	 * Built on first call around the existing matrix child node, which covers domains made by the
	 * code-only constructor.
	 */
	@Override
	public AccessMatrixImpl getAccessMatrix()
	{
		if (accessMatrix == null)
		{
			accessMatrix = new AccessMatrixImpl(service, this, getCacheNode().getAsHierarchicalCacheNode(ACCESS_MATRIX));
		}
		return accessMatrix;
	}

	/**
	 * Filters the calculated markers, inherited ones included, by interface and returns an
	 * immutable snapshot.
	 */
	public Collection<? extends AttrMarker> getAttrMarkers()
	{
		return FluentIterable.from(getMarkers()).filter(AttrMarker.class).toList();
	}

	public Collection<? extends ChangeStateMarker> getChangeStateMarkers()
	{
		return FluentIterable.from(getMarkers()).filter(ChangeStateMarker.class).toList();
	}

	/**
	 * A lazy view: each pass over it resolves every child code again through the service.
	 */
	public Collection<SecDomainImpl> getChildren()
	{
		return Collections2.transform(getChildrenCodes(), DOMAIN_TRANSFORMER);
	}

	/**
	 * Reads only markers declared in this domain, ignoring overrides and inherited markers; the
	 * result is cast to the caller's type.
	 */
	public <T extends Marker> T getDeclaredMarker(String code)
	{
		assertCode(code);
		return getCacheNode().getMultiProperty(MARKERS, code.toLowerCase());
	}

	public Collection<? extends MarkerGroup> getDeclaredMarkerGroups()
	{
		return getCacheNode().<String, MarkerGroupImpl>getMultiPropertyData(MARKER_GROUPS).values();
	}

	public Collection<? extends Marker> getDeclaredMarkers()
	{
		return getCacheNode().<String, MarkerImpl>getMultiPropertyData(MARKERS).values();
	}

	public RoleImpl getDeclaredRole(String code)
	{
		assertCode(code);
		CacheNodeAdapter cacheNode = getCacheNode().getAsCacheNode(ROLES, code.toLowerCase());
		return cacheNode != null ? ROLE_TRANSFORMER.apply(cacheNode) : null;
	}

	public Collection<RoleImpl> getDeclaredRoles()
	{
		return getCacheNode().collect(ROLES, ROLE_TRANSFORMER);
	}

	public Set<String> getDeclaredRolesCodes()
	{
		return FluentIterable.from(getDeclaredRoles()).transform(HasCode.CODE_EXTRACTOR).toSet();
	}

	/**
	 * The walk yields this domain first, so reversing gives root first and this domain last; for
	 * root r, child c and this domain d the result is [r, c, d].
	 */
	@Override
	public List<String> getHierarchy()
	{
		return Lists.reverse(FluentIterable.from(parentIterable()).transform(HasCode.CODE_EXTRACTOR).toList());
	}

	/**
	 * Reads the calculated map, so inherited and overridden markers are found; the code is not
	 * checked with assertCode first.
	 */
	@Override
	public Marker getMarker(String code)
	{
		MarkerImpl marker = getCacheNode().getMultiProperty(MARKERS_CALC, code.toLowerCase());
		return marker;
	}

	@Override
	public Set<String> getMarkerCodes()
	{
		return getCacheNode().<String, MarkerImpl>getMultiPropertyData(MARKERS_CALC).keySet();
	}

	/**
	 * If the rest marker for the mode ("editRestAttributes" or "viewRestAttributes") covers the
	 * attribute, only that marker's code is returned. Otherwise the result is the codes of the
	 * non-rest markers in group "editAttrs" or "viewAttrs" that contain the attribute, which may
	 * be empty.
	 */
	public Set<String> getMarkerCodesForAttr(String attrCode, boolean edit)
	{
		AttrMarkerImpl restAttrMarker = (AttrMarkerImpl)getMarker(edit ?
				"editRestAttributes" :
				"viewRestAttributes");
		Set<String> result;
		if (restAttrMarker != null && restAttrMarker.hasElement(attrCode))
		{
			result = ImmutableSet.of(restAttrMarker.getCode());
		}
		else
		{
			result = FluentIterable.from(getAttrMarkers()).filter(
					new RestOptionMarkerFilter(attrCode,
							edit ? "editAttrs" : "viewAttrs"))
					.transform(HasCode.CODE_EXTRACTOR).toSet();
		}
		return result;
	}

	/**
	 * Same two-step choice as for attributes: the "editState" rest marker wins when it holds the
	 * transition, otherwise the matching non-rest markers of group "editStateGrp" are collected.
	 */
	public Set<String> getMarkerCodesForChangeState(TransitionLite transition)
	{
		ChangeStateMarkerImpl restMarker = (ChangeStateMarkerImpl)getMarker("editState");
		Set<String> result;
		if (restMarker != null && restMarker.hasElement(transition))
		{
			result = ImmutableSet.of(restMarker.getCode());
		}
		else
		{
			result = FluentIterable.from(getChangeStateMarkers()).filter(
					new RestOptionMarkerFilter(transition, "editStateGrp"))
					.transform(HasCode.CODE_EXTRACTOR).toSet();
		}
		return result;
	}

	public MarkerGroup getMarkerGroup(String code)
	{
		// Group keys are stored lowercased, so the code is lowercased here like the other lookups.
		return getCacheNode().getMultiProperty(MARKER_GROUPS_CALC, code.toLowerCase());
	}

	@Override
	public Collection<? extends MarkerGroup> getMarkerGroups()
	{
		return getCacheNode().<String, MarkerGroupImpl>getMultiPropertyData(MARKER_GROUPS_CALC).values();
	}

	@Override
	public Collection<? extends Marker> getMarkers()
	{
		return getCacheNode().<String, MarkerImpl>getMultiPropertyData(MARKERS_CALC).values();
	}

	/**
	 * Returns only this domain's overrides, each converted through the domain marker function.
	 */
	public Collection<? extends Marker> getMarkersOverride()
	{
		Collection<MarkerImpl> markers = getCacheNode().<String, MarkerImpl>getMultiPropertyData(MARKERS_OVERRIDE).values();
		return Collections2.transform(markers, THIS_DOMAIN_MARKER_FUNCTION);
	}

	/**
	 * Unlike getOverrideMarker this returns the stored instance itself, so changes to it change
	 * the override map directly.
	 */
	public ChangeStateMarkerImpl getMutableChangeStateMarkerOverride(String code)
	{
		assertCode(code);
		return getCacheNode().getMultiProperty(MARKERS_OVERRIDE, code.toLowerCase());
	}

	public Marker getOverrideMarker(String code)
	{
		assertCode(code);
		MarkerImpl marker = getCacheNode().getMultiProperty(MARKERS_OVERRIDE, code.toLowerCase());
		return THIS_DOMAIN_MARKER_FUNCTION.apply(marker);
	}

	public SecDomainImpl getParent()
	{
		// This check is not synchronized. Concurrent first calls may each resolve the parent, and
		// both resolve it from the same key. The parent is cached once resolved; setParentCode
		// resets the cache so that the new key is read on the next call.
		if (!parentInited)
		{
			initParent();
			parentInited = true;
		}
		return parent;
	}

	/**
	 * Checks this domain's role nodes first and then asks the parent recursively, so the nearest
	 * domain declaring the code wins; null when no domain in the chain has it.
	 */
	@Override
	public RoleImpl getRole(String code)
	{
		assertCode(code);
		CacheNodeAdapter cacheNode = getCacheNode().getAsCacheNode(ROLES, code.toLowerCase());
		return cacheNode != null ? ROLE_TRANSFORMER.apply(cacheNode) : getParent() != null ? getParent().getRole(code)
				: null;
	}

	/**
	 * Collects role codes from this domain and all ancestors; a code declared at several levels
	 * appears once.
	 */
	@Override
	public Set<String> getRoleCodes()
	{
		return FluentIterable.from(parentIterable()).transformAndConcat(new ChildrenExtractor(ROLES))
				.transform(SecBaseElement.CODE_EXTRACTOR).toSet();
	}

	/**
	 * collectRoles fills the map from this domain upward and skips codes already present. If this
	 * domain and its parent both declare "admin", the result holds this domain's role.
	 */
	@Override
	public Collection<RoleImpl> getRoles()
	{
		Map<String, RoleImpl> map = new HashMap<String, RoleImpl>();
		collectRoles(map);
		return map.values();
	}

	@Override
	public Collection<? extends Role> getRolesForUnlicensedUsers()
	{
		return FluentIterable.from(getRoles()).filter(Role.UNLICENSED_ALLOWED_PREDICATE).toSet();
	}

	public boolean hasRole(String code)
	{
		if (getCacheNode().hasChild(ROLES, code.toLowerCase()))
			return true;
		return getParent() != null ? getParent().hasRole(code) : false;
	}

	/**
	 * The multi-properties are registered before initAccessMatrix so the node is ready before the
	 * matrix child is checked for or added.
	 */
	@Override
	public void initCacheNode(HierarchicalCacheNodeAdapter cacheAdapter)
	{
		super.initCacheNode(cacheAdapter);
		getCacheNode().initMultiProperties(ROLES, MARKERS, MARKER_GROUPS, CHILDREN, MARKERS_OVERRIDE, MARKERS_CALC,
				MARKER_GROUPS_CALC);
		initAccessMatrix();
	}

	/**
	 * Rebuilds both calculated caches for this domain, and each rebuild also runs for all
	 * descendants.
	 */
	public void recalcMarkerCache()
	{
		recalcMarkersInt();
		recalcMarkerGroupsInt();
	}

	/**
	 * Removes only the code from the children set; markers and groups are not recalculated.
	 */
	public void removeChild(String childCode)
	{
		getCacheNode().removeFromMultiProperty(CHILDREN, childCode);
	}

	/**
	 * Removal is by the lowercased code, and the rebuild that follows also runs down every
	 * descendant.
	 */
	public void removeDeclaredMarker(Marker marker)
	{
		getCacheNode().removeFromMultiProperty(MARKERS, marker.getCode().toLowerCase());
		recalcMarkersInt();
	}

	public void removeOverrideMarker(Marker marker)
	{
		getCacheNode().removeFromMultiProperty(MARKERS_OVERRIDE, marker.getCode().toLowerCase());
		recalcMarkersInt();
	}

	/**
	 * Resetting the flag makes the following getParent read the new key, and that parent then
	 * lists this domain among its children.
	 */
	public void setParentCode(String code)
	{
		getCacheNode().putProperty(PARENT_KEY, code);
		parentInited = false;
		getParent().addChild(getCode());
	}

	protected void addChild(String childCode)
	{
		getCacheNode().putMultiProperty(CHILDREN, childCode, childCode);
	}

	/**
	 * Walks from this domain to the root; the containsKey check keeps the first role found for a
	 * code, which is the nearest one.
	 */
	protected void collectRoles(Map<String, RoleImpl> map)
	{
		for (CacheNodeAdapter node : getCacheNode().getChildren(ROLES))
		{
			String code = SecBaseElement.CODE_EXTRACTOR.apply(node);
			if (!map.containsKey(code))
			{
				map.put(code, ROLE_TRANSFORMER.apply(node));
			}
		}
		if (null != getParent())
		{
			getParent().collectRoles(map);
		}
	}

	private Collection<String> getChildrenCodes()
	{
		return getCacheNode().<String, String>getMultiPropertyData(CHILDREN).values();
	}

	/**
	 * Collects marker groups up the hierarchy, stopping at the first ancestor
	 * that already has a calculated set.
	 */
	private Map<String, MarkerGroupImpl> getMarkerGroupsMap()
	{
		Map<String, MarkerGroupImpl> markerGroups = new HashMap<String, MarkerGroupImpl>();
		for (SecDomainImpl domain : parentIterable())
		{
			if (domain != this)
			{
				// Other domains' calculated maps are read before their declared groups; once one
				// has entries it is copied and the walk stops, because it already covers
				// everything above it.
				Map<?, ?> calulated = domain.getCacheNode().getMultiPropertyData(MARKER_GROUPS_CALC);
				if (!calulated.isEmpty())
				{
					Map<String, MarkerGroupImpl> multiPropertyData = domain.getCacheNode().getMultiPropertyData(
							MARKER_GROUPS_CALC);
					markerGroups.putAll(CollectionUtils.convertValues(multiPropertyData, IMMUTABLE_MARKER_GROUP_FUNCTION));
					return markerGroups;
				}
			}
			// For this domain, and for ancestors with no calculated groups, the declared groups
			// are copied as immutable copies.
			Map<String, MarkerGroupImpl> multiPropertyData = domain.getCacheNode().getMultiPropertyData(MARKER_GROUPS);
			markerGroups.putAll(CollectionUtils.convertValues(multiPropertyData, IMMUTABLE_MARKER_GROUP_FUNCTION));
		}
		return markerGroups;
	}

	/**
	 * Starts from the nearest ancestor's calculated markers, then applies declared
	 * and overridden markers of the remaining domains from top to bottom.
	 */
	private Map<String, MarkerImpl> getMarkersMap()
	{
		Map<String, MarkerImpl> result = Maps.newHashMap();
		LinkedList<SecDomainImpl> ancestors = Lists.newLinkedList();
		// Walks up from this domain; this domain's own calculated map is skipped because
		// recalcMarkersInt clears it before calling here.
		for (SecDomainImpl domain : parentIterable())
		{
			if (domain != this)
			{
				Map<String, MarkerImpl> calulated = domain.getCacheNode().getMultiPropertyData(MARKERS_CALC);
				if (!calulated.isEmpty())
				{
					// The break comes before addFirst, so the domain whose calculated map was
					// copied is not applied again below.
					result.putAll(calulated);
					break;
				}
			}
			// addFirst reverses the upward walk, so the second loop runs from the topmost
			// uncovered domain down to this one.
			ancestors.addFirst(domain);
		}
		// Lower domains go later, so their declared markers replace inherited ones of the same
		// code, and a domain's overrides replace its own declared markers. Example: root
		// calculated {a}, middle declares {b}, this declares {a}: the result is root's a, then b,
		// then this domain's a.
		for (SecDomainImpl domain : ancestors)
		{
			Map<String, MarkerImpl> declared = domain.getCacheNode().getMultiPropertyData(MARKERS);
			result.putAll(declared);
			overrideMarkers(result, domain);
		}
		return CollectionUtils.convertValues(result, THIS_DOMAIN_MARKER_FUNCTION);
	}

	private String getParentKey()
	{
		return getCacheNode().getProperty(PARENT_KEY);
	}

	private void initAccessMatrix()
	{
		if (!getCacheNode().hasChild(ACCESS_MATRIX))
		{
			accessMatrix = new AccessMatrixImpl(service, this);
			getCacheNode().addAsCacheChild(accessMatrix, ACCESS_MATRIX);
		}
	}

	private void initParent()
	{
		if (getParentKey() != null)
		{
			parent = DOMAIN_TRANSFORMER.apply(getParentKey());
		}
	}

	/**
	 * An override with no base code is copied in as is; otherwise it is combined with the base
	 * through createOverrideCopy, with the domain being calculated as owner, not the domain that
	 * holds the override.
	 */
	private void overrideMarkers(Map<String, MarkerImpl> result, SecDomainImpl domain)
	{
		for (Map.Entry<String, MarkerImpl> e : domain.getCacheNode().<String, MarkerImpl>getMultiPropertyData(MARKERS_OVERRIDE)
				.entrySet())
		{
			String code = e.getKey();
			MarkerImpl override = e.getValue();
			MarkerImpl base = result.get(code);
			if (base == null)
			{
				result.put(code, THIS_DOMAIN_MARKER_FUNCTION.apply(override));
				continue;
			}
			MarkerImpl marker = base.createOverrideCopy(this, override);
			result.put(code, marker);
		}
	}

	private Iterable<SecDomainImpl> parentIterable()
	{
		return new Iterable<SecDomainImpl>()
		{
			@Override
			public Iterator<SecDomainImpl> iterator()
			{
				return new ParentIterator();
			}
		};
	}

	/**
	 * The parent is rebuilt before the children, so each child's walk finds its parent's fresh
	 * calculated groups.
	 */
	private void recalcMarkerGroupsInt()
	{
		getCacheNode().clearMultiProperty(MARKER_GROUPS_CALC);
		getCacheNode().putAllToMultiProperty(MARKER_GROUPS_CALC, getMarkerGroupsMap());
		for (SecDomainImpl domain : getChildren())
		{
			domain.recalcMarkerGroupsInt();
		}
	}

	/**
	 * The map is cleared first so codes removed since the last run do not stay behind; descendants
	 * are rebuilt afterwards because their results start from this map.
	 */
	private void recalcMarkersInt()
	{
		getCacheNode().clearMultiProperty(MARKERS_CALC);
		getCacheNode().putAllToMultiProperty(MARKERS_CALC, getMarkersMap());
		for (SecDomainImpl domain : getChildren())
		{
			domain.recalcMarkersInt();
		}
	}
}
