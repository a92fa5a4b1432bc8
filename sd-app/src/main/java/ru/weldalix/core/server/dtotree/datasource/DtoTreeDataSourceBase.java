/*
 * Builds the nodes of an object-selection tree for an object attribute in two ways. getChilds
 * pages through the children of one class under a single parent node with an HCriteria query built
 * by createCriteria. getHierarchy takes objects that are already loaded, such as search hits, and
 * turns them into a map from parent UUID to sorted child DTOs by climbing each object's teams,
 * folders and parent up to the root. Per-class answers (whether a class has a "parent" attribute
 * or nests in itself) and the edited object's attribute values are cached in the
 * DtoTreeServiceContext passed to every method, so repeated calls for one request reuse them.
 * processProperties sets the leaf and selectable flags on query rows and on hierarchy nodes alike,
 * and processHierarchy uses those flags to prune nodes that are neither selectable nor expandable.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;

import ru.weldalix.common.server.utils.HibernateUtil;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.HasFolders;
import ru.weldalix.core.server.bo.DaoHelper;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.root.Root;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.server.filters.Filters;
import ru.weldalix.core.server.filters.RuntimeHandler;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HOrder;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.FqnsOrderComparator;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributeFilter;
import ru.weldalix.core.shared.filters.InDirectAndBackLinkFilter;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Базовый источник данных для дерева выбора объектов.
 */
public abstract class DtoTreeDataSourceBase implements DtoTreeDataSource
{
    /**
     * Columns selected for child rows; extractPropertyValues maps row cells to names by position,
     * so this order must match the column order added in createCriteria.
     */
    private static final List<String> PROPERTIES = Lists.newArrayList("id", "title", "metaCaseId");

    /**
     * Root objects are queried without metaCaseId; extractPropertyValues supplies a default for
     * that key.
     */
    private static final List<String> ROOT_PROPERTIES = Lists.newArrayList("id", "title");

    /**
     * Children are sorted by title, and id breaks ties so the row order is deterministic and
     * paging by position returns consistent slices.
     */
    private static final List<String> ORDERS = Lists.newArrayList("title", "id");

    @Inject
    protected MetainfoService metainfo;

    @Inject
    @Named("sessionFactory")
    protected SessionFactory sf;

    @Inject
    protected RootDao rootDao;

    @Inject
    protected AccessorHelper accessorHelper;

    @Inject
    private Filters filtersService;

    @Inject
    private MessageFacade messages;

    @Inject
    private DaoHelper daoHelper;

    @Inject
    private LicensingService licensingService;

    @Inject
    private IPrefixObjectLoaderService objectLoaderService;

    @Override
    public DtObject getAnyOption()
    {
        // A synthetic leaf with a fixed UUID and the ANY fqn, so it can be told apart from real
        // objects.
        SimpleDtObject any = new SimpleDtObject("anyOptionItem", "[" + messages.getMessage("any") + "]",
                Constants.ANY_FQN);
        any.setProperty("dtoTree#selectable", true);
        any.setProperty("dtoTree#isLeaf", true);
        return any;
    }

    @Override
    public List<ClassFqn> getChildClasses(DtoTreeServiceContext context)
    {
        // Classes from the topmost ancestor class down to the related class, e.g. [A, B] when B's
        // "parent" points to A and A has no "parent".
        List<ClassFqn> parentClasses = getClassHierarchy(context);
        if(context.getParent() != null && !context.isSearch())
        {
            // Outside search, only classes that can sit directly under the expanded parent are
            // kept.
            Set<ClassFqn> childClasses = getNestedClasses(context);
            // Under a hidden root the topmost class must survive the retainAll below, because
            // top-level objects have no parent relation to the root.
            if(context.isHiddenRoot())
                childClasses.add(parentClasses.get(0));

            // retainAll keeps the hierarchy order of parentClasses while dropping classes not
            // nestable under the parent.
            parentClasses.retainAll(childClasses);
        }

        if(context.isWithFolders() && (context.isHiddenRoot() || context.isParentIsFolder()))
        {
            // The folder class for the related class is put first so folders are listed before
            // objects at this level.
            ClassFqn foldersFqn = ClassFqn.parse("folder", context.getRelatedFqn().getId());
            parentClasses.add(0, foldersFqn);
        }
        return parentClasses;
    }

    @Override
    public DtObject getEmptyOption()
    {
        SimpleDtObject empty = new SimpleDtObject("emptySelectionItem", messages.getMessage("notSpecified"),
                Constants.EMPTY_FQN);
        empty.setProperty("dtoTree#selectable", true);
        empty.setProperty("dtoTree#isLeaf", true);
        return empty;
    }

    @Override
    public HashMap<String, ArrayList<DtObject>> getHierarchy(DtoTreeServiceContext context,
            Collection<IUUIDIdentifiable> objects)
    {
        HashMultimap<String, DtObject> hierarchy = HashMultimap.create();
        // Performer filters narrow the objects before any node is built, so filtered-out objects
        // never pull their ancestors into the tree.
        objects = applyFilterRestrictions(context, objects);
        for(IUUIDIdentifiable obj : objects)
        {
            // The object is replaced by HibernateUtil.unproxy's result before the removal check
            // and the instanceof checks in processHierarchy run on it.
            obj = HibernateUtil.unproxy(obj);
            if(isRemoved(obj))
                continue;

            // Adds the node and, recursively, all of its ancestors, keyed by parent UUID.
            processHierarchy(hierarchy, context, obj);
        }

        // Moves the root's children to the null key (or adds the root itself), so the top level of
        // the result is always read from key null.
        postProcessHierarchy(context, hierarchy);

        HashMap<String, ArrayList<DtObject>> result = multimapToMap(context, hierarchy);
        // A map without a null key yields a fresh list here that is not part of result.
        ArrayList<DtObject> rootChilds = result.containsKey(null) ? result.get(null) : new ArrayList<DtObject>();
        // The "not specified" option is prepended only when at least one node was found.
        if(isWithEmpty(context, rootChilds) && !hierarchy.isEmpty())
            rootChilds.add(0, getEmptyOption());

        return result;
    }

    @Override
    public ClassFqn getRelatedFqn(DtoTreeServiceContext context)
    {
        // Assumes the context's attribute type is an object type; the cast fails otherwise.
        return ((ObjectAttributeType)context.getAttributeType().cast()).getRelatedMetaClass().fqnOfClass();
    }

    @Override
    public boolean isAggregate()
    {
        return false;
    }

    @Override
    public boolean isNestedInSelf(DtoTreeServiceContext context, ClassFqn fqn)
    {
        // Normalised to the class so every case of one class shares a single cached answer.
        fqn = fqn.fqnOfClass();
        Boolean result = context.isNestedInSelf(fqn);
        if(result != null)
            return result.booleanValue();

        // A class without a "parent" attribute can never nest in itself.
        result = isWithParent(context, fqn);
        if(result.booleanValue())
        {
            Attribute attribute = metainfo.getMetaClass(fqn).getAttribute("parent");
            ClassFqn parentFqn = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass().fqnOfClass();
            // True when the "parent" attribute points to this same class, e.g. a class whose
            // parent is another instance of itself.
            result = parentFqn.isSomeClass(fqn);
        }

        // Cached in the context so later calls for the same class skip the metainfo lookup.
        context.setNestedInSelf(fqn, result);
        return result;
    }

    @Override
    public boolean isWithAny(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        if(!context.isHiddenRoot())
            return false;

        // With paging active, the extra option belongs only to the first page (rangeStart 0).
        if(context.getMaxResult() >= 0 && context.getRangeStart() > 0)
            return false;

        return context.isSelectAnyOption();
    }

    @Override
    public boolean isWithEmpty(DtoTreeServiceContext context, ArrayList<DtObject> childs)
    {
        if(!context.isHiddenRoot())
            return false;

        // Same first-page rule as isWithAny.
        if(context.getMaxResult() >= 0 && context.getRangeStart() > 0)
            return false;

        String editPrsCode = context.getEditPresentationCode();
        // Multi-value edit presentations get no "not specified" entry.
        if(editPrsCode != null
                && ru.weldalix.metainfo.shared.Constants.Presentations.MULTI_PRS_CODES.contains(editPrsCode))
            return false;

        // When the attribute type is known, the empty option is offered only for the single-value
        // object types listed in SINGLE_UUIDIDENTIFIABLE_TYPES.
        if(context.getAttributeType() != null)
            return ru.weldalix.metainfo.shared.Constants.SINGLE_UUIDIDENTIFIABLE_TYPES.contains(context
                    .getAttributeType().getCode());

        return true;
    }

    /**
     * Ограничивает множество выбора типов на стороне СУБД, если условия для этого соблюдаются.
     *
     * @param fqn FQN типа дочернего объекта
     * @param criteria критерий запроса дочерних объектов
     * @param permittedTypes допустимые типы
     * @param context контекст запроса текущего дерева выбора объектов
     */
    protected void addTypesRestriction(ClassFqn fqn, HCriteria criteria, HashSet<ClassFqn> permittedTypes,
            DtoTreeServiceContext context)
    {
        // For a self-nesting class no case filter is applied, so nodes of every case of that class
        // stay in the query.
        if(isNestedInSelf(context, fqn))
            return;

        Set<String> cases = new HashSet<String>();
        // The NOONE type keeps its id in the case list when it is permitted.
        if(permittedTypes.contains(Constants.NOONE))
            cases.add(Constants.NOONE.getId());

        // Takes the class of the first permitted type; the caller only gets here with a non-empty
        // set, and the check treats all permitted types as belonging to that class.
        ClassFqn typesClass = permittedTypes.iterator().next().fqnOfClass();
        // No restriction when the permitted types belong to another class, or when the whole class
        // is permitted and so every case passes.
        if(!typesClass.isSomeClass(fqn) || permittedTypes.contains(typesClass))
            return;

        // Example: permitted cases a and b of the queried class give the restriction metaCaseId in
        // {a, b}.
        cases.addAll(Collections2.transform(permittedTypes, ClassFqn.CASE_EXTRACTOR));
        criteria.add(HRestrictions.in(criteria.getProperty("metaCaseId"), cases));
    }

    /**
     * Строит критерий запроса дочерних объектов.
     *
     * @param fqn FQN типа дочернего объекта
     * @param context контекст запроса текущего дерева выбора объектов
     * @param maxResult максимальное количество возвращаемых записей (отрицательное число, если количество записей не
     *        ограничено)
     * @return критерий запроса
     */
    protected HCriteria createCriteria(ClassFqn fqn, DtoTreeServiceContext context, int maxResult)
    {
        HCriteria criteria = HHelper.create().addSource(fqn.toString());
        // Columns are added in getProperties order, which getChilds relies on when reading each
        // row.
        List<String> properties = getProperties(fqn);
        for(String property : properties)
            criteria.addColumn(criteria.getProperty(property));

        for(String order : getOrders(context, fqn))
            criteria.addOrder(HOrder.asc(criteria.getProperty(order)));

        // Removed objects never appear as children.
        criteria.add(HRestrictions.eq(criteria.getProperty("removed"), Boolean.FALSE));

        if(maxResult >= 0)
        {
            // The start row comes from the context's position for this class, so each class in the
            // tree is paged separately.
            int firstResult = context.getPosition(fqn.fqnOfClass());
            criteria.setFirstResult(firstResult);
            // One row beyond maxResult is requested, so a result longer than maxResult shows that
            // more rows remain; e.g. maxResult 20 fetches up to 21.
            criteria.setMaxResults(maxResult + 1);
        }

        // Null when the parent is the root or has no UUID; eqNullSafe below then matches objects
        // whose parent is null, i.e. top-level objects.
        Long parentId = getParentId(context);
        // Only one parent link applies, in this precedence: folder membership (for non-folder
        // classes) when the parent is a folder, then team membership for employees under a team,
        // then the "parent" attribute. For a related class in list mode under the root, no parent
        // condition is added, so the list is flat.
        if(context.isParentIsFolder() && !Constants.FolderCatalog.FQN.isSomeClass(fqn))
        {
            HCriteria folders = criteria.addInnerJoin("folders");
            criteria.add(HRestrictions.eq(folders.getProperty("id"), parentId));
        }
        else if(Constants.Team.FQN.isSomeClass(context.getParent().getMetaClass())
                && Constants.Employee.FQN.isSomeClass(fqn))
        {
            HCriteria teams = criteria.addInnerJoin("teams");
            criteria.add(HRestrictions.eq(teams.getProperty("id"), parentId));
        }
        else if(isWithParent(context, fqn) && (parentId != null || !isRelatedList(context, fqn)))
            criteria.add(HRestrictions.eqNullSafe(criteria.getProperty("parent.id"), parentId));

        // Excludes objects already held in the edited attribute, only for the related class itself
        // (see excludeAttributeValues).
        if(context.isAttributeValuesExcluded())
            excludeAttributeValues(fqn, criteria, context);

        if(!ObjectUtils.isEmpty(context.getPermittedTypeFqns()))
            addTypesRestriction(fqn, criteria, context.getPermittedTypeFqns(), context);

        // Performer/licence filters for "responsible" and filtered attributes.
        addFilterRestrictions(fqn, criteria, context);

        // At the hidden root with folders enabled, related objects that sit in some folder are
        // left out of the top level because they are shown inside their folders. This applies when
        // the class has no "parent" attribute or the tree is in list mode.
        if(context.isHiddenRoot() && context.isWithFolders() && isRelated(context, fqn)
                && !(isWithParent(context, fqn) && !context.isList()))
        {
            criteria.add(HRestrictions.collectionEmpty(criteria.getProperty("folders")));
        }

        return criteria;
    }

    /**
     * Возвращает список родительских узлов, к которым должен быть подключен данный узел.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param obj обрабатываемый узел
     * @param dto DTO обрабатываемого узла
     * @return список родительских узлов
     */
    protected List<IUUIDIdentifiable> getAncestors(DtoTreeServiceContext context, IUUIDIdentifiable obj,
            SimpleDtObject dto)
    {
        // A node is attached under each team, each folder and its plain parent, so one DTO can
        // appear in several places of the tree.
        List<IUUIDIdentifiable> teams = getTeams(context, obj);
        List<IUUIDIdentifiable> folders = getFolders(context, obj, dto);
        List<IUUIDIdentifiable> parents = getPlainParents(context, obj, dto, folders);

        List<IUUIDIdentifiable> ancestors = Lists.newArrayList();
        ancestors.addAll(teams);
        ancestors.addAll(folders);
        ancestors.addAll(parents);
        return ancestors;
    }

    protected ArrayList<DtObject> getChilds(ClassFqn fqn, DtoTreeServiceContext context, int maxResult)
    {
        Long parentId = getParentId(context);
        // A concrete non-folder parent can only hold classes that have a "parent" attribute; other
        // classes return empty without running a query.
        if(parentId != null && !isWithParent(context, fqn) && !context.isParentIsFolder())
            return Lists.newArrayList();

        HCriteria criteria = createCriteria(fqn, context, maxResult);
        // Each row is an Object[] whose cells follow getProperties(fqn).
        List<Object> list = criteria.createQuery(sf.getCurrentSession()).list();

        List<String> properties = getProperties(fqn);
        ArrayList<DtObject> result = new ArrayList<DtObject>();
        for(Object obj : list)
        {
            Object[] array = (Object[])obj;

            Map<String, Object> values = extractPropertyValues(properties, array);
            // The node UUID is rebuilt from the numeric id and the class id of fqn.
            String uuid = UuidHelper.toUuid((Long)values.get("id"), fqn.getId());
            String title = (String)values.get("title");

            // The node's fqn combines the queried class with the row's case id.
            ClassFqn objFqn = ClassFqn.parse(fqn.getId(), (String)values.get("metaCaseId"));
            SimpleDtObject dto = new SimpleDtObject(uuid, title, objFqn);
            // Copies the row values onto the DTO and sets the leaf and selectable flags.
            processProperties(context, dto, values);
            result.add(dto);
        }
        return result;
    }

    /**
     * Возвращает DTO корневой директории.
     */
    protected SimpleDtObject getCoreRoot()
    {
        Root coreRoot = rootDao.getCoreRoot();
        return new SimpleDtObject(coreRoot.getUUID(), coreRoot.getTitle(), coreRoot.getMetaClass());
    }

    /**
     * Возвращает список папок обрабатываемого узла.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param obj обрабатываемый узел
     * @param dto DTO обрабатываемого узла
     * @return список папок обрабатываемого узла
     */
    protected List<IUUIDIdentifiable> getFolders(DtoTreeServiceContext context, IUUIDIdentifiable obj,
            SimpleDtObject dto)
    {
        // Without folder mode, or for objects that cannot be placed in folders, no folder
        // ancestors exist.
        if(!context.isWithFolders() || !(obj instanceof HasFolders))
            return Collections.emptyList();

        List<IUUIDIdentifiable> folders = Lists.newArrayList();
        // The folder class is derived from the node's class id, matching the fqn built in
        // getChildClasses.
        ClassFqn folderFqn = ClassFqn.parse("folder", dto.getMetaClass().getId());
        // Folders are used only if their class is part of the tree's class order.
        if(context.getFqnsOrder().contains(folderFqn))
        {
            HasFolders hasFolders = (HasFolders)obj;
            for(FolderCatalogItem folder : hasFolders.getFolders())
            {
                // Removed folders are skipped, so the node is not hung under them.
                if(!isRemoved(folder))
                    folders.add(folder);
            }
        }
        return folders;
    }

    /**
     * Возвращает список полей, по которым должны быть упорядочены результаты запроса дочерних объектов.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param fqn FQN класса дочерних объектов
     */
    protected List<String> getOrders(DtoTreeServiceContext context, ClassFqn fqn)
    {
        // Hook: subclasses can return other fields; each name is passed to criteria.getProperty
        // and sorted ascending.
        return ORDERS;
    }

    /**
     * Возвращает родительский узел обрабатываемого узла.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param obj обрабатываемый узел
     */
    protected IUUIDIdentifiable getParent(DtoTreeServiceContext context, IUUIDIdentifiable obj)
    {
        IUUIDIdentifiable parent = null;
        ClassFqn fqn = ((IHasMetaInfo)obj).getMetaClass();
        // In list mode the related class is flat, so its "parent" attribute is not followed; the
        // value is read without a permission check, so the path can be built even through objects
        // the user may not see.
        if(isWithParent(context, fqn) && !isRelatedList(context, fqn))
            parent = (IUUIDIdentifiable)accessorHelper.getAttributeValueWithoutPermission(obj, "parent");

        // An object with no parent, or whose parent is not followed, is placed under the context
        // root.
        if(parent == null)
            parent = context.getRoot();

        return parent;
    }

    /**
     * Возвращает идентификатор родительского узла для обрабатываемых узлов.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     */
    protected Long getParentId(DtoTreeServiceContext context)
    {
        // Assumes the context has a parent node; getParent() is dereferenced without a null check.
        String parentUUID = context.getParent().getUUID();
        if(parentUUID == null)
            return null;

        // Root node UUIDs start with "root" and stand for the top level, which queries express as
        // a null parent id.
        if(parentUUID.startsWith("root"))
            return null;

        return UuidHelper.toId(parentUUID);
    }

    /**
     * Возвращает список родительских узлов, к которым следует подключить обрабатываемый узел.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param obj обрабатываемый узел
     * @param dto DTO обрабатываемого узла
     * @param folders список папок обрабатываемого узла
     * @return список родительских узлов
     */
    protected List<IUUIDIdentifiable> getPlainParents(DtoTreeServiceContext context, IUUIDIdentifiable obj,
            SimpleDtObject dto, List<IUUIDIdentifiable> folders)
    {
        // && binds tighter than ||: the plain parent is used when the object has a followed
        // "parent" attribute, or when it has no folders. An object in folders without such a
        // parent is shown only under its folders.
        if(isWithParent(context, dto.getMetaClass()) && !isRelatedList(context, dto.getMetaClass()) || folders.isEmpty())
        {
            IUUIDIdentifiable parent = getParent(context, obj);
            // A removed parent drops this link, so the node is not attached under a removed
            // object.
            if(!isRemoved(parent))
                return Collections.singletonList(parent);
        }
        return Collections.emptyList();
    }

    protected List<String> getProperties(ClassFqn fqn)
    {
        // Root objects are queried without the metaCaseId column.
        if(Constants.Root.FQN.isSomeClass(fqn))
            return ROOT_PROPERTIES;

        return PROPERTIES;
    }

    /**
     * Возвращает список родительских узлов-команд, к которым может быть подключен обрабатываемый сотрудник.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param obj обрабатываемый узел
     */
    protected List<IUUIDIdentifiable> getTeams(DtoTreeServiceContext context, IUUIDIdentifiable obj)
    {
        // Team ancestors apply only to employees and only when the team class is part of the
        // tree's class order.
        if(!(obj instanceof Employee) || !context.getFqnsOrder().contains(Constants.Team.FQN))
            return Collections.emptyList();

        List<IUUIDIdentifiable> teams = Lists.newArrayList();
        Employee employee = (Employee)obj;
        for(Team team : employee.getTeams())
        {
            if(!isRemoved(team))
                teams.add(team);
        }
        return teams;
    }

    /**
     * Возвращает истину, если обрабатываемый узел должен быть исключен из результатов выборок.
     *
     * @param obj объект, соответствующий обрабатываемому узлу
     * @param context контекст запроса текущего дерева выбора объектов
     */
    protected boolean isNodeRestricted(IUUIDIdentifiable obj, DtoTreeServiceContext context)
    {
        // Hook: returning true makes processHierarchy skip the object, neither adding it nor
        // visiting its ancestors.
        return false;
    }

    protected boolean isRemoved(IUUIDIdentifiable object)
    {
        // Objects that are not ICoreRemovable, and null, count as not removed.
        return object instanceof ICoreRemovable && ((ICoreRemovable)object).isRemoved();
    }

    /**
     * Возвращает истину, если нужно включить в результаты выбора корневой узел.
     * 
     * @param context контекст запроса текущего дерева выбора
     */
    protected boolean isWithRoot(DtoTreeServiceContext context)
    {
        // Hook: with the default false, postProcessHierarchy lifts the root's children to the top
        // level instead of showing the root node.
        return false;
    }

    /**
     * Дополняет и устанавливает свойства для переданного объекта.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param dto обрабатываемый узел
     * @param values свойства обрабатываемого узла
     */
    protected void processProperties(DtoTreeServiceContext context, DtObject dto, Map<String, Object> values)
    {
        // Row values (id, title, metaCaseId) are kept as DTO properties; processHierarchy passes
        // an empty map.
        dto.putAll(values);
        ClassFqn fqn = dto.getMetainfo();

        boolean isRelated = isRelated(context, fqn);
        boolean isRelatedInSelf = isNestedInSelf(context, fqn);
        // A related-class node is a leaf unless its class nests in itself and the tree is not a
        // list; nodes of other classes are only intermediate levels and are never leaves. Example:
        // a self-nesting related class in tree mode gives isLeaf false, and in list mode true.
        boolean isLeaf = isRelated && (!isRelatedInSelf || context.isList());
        dto.setProperty("dtoTree#isLeaf", isLeaf);

        // Only related-class nodes can be selected, and not those already held in the edited
        // attribute.
        dto.setProperty("dtoTree#selectable", isRelated && !isObjectExcluded(context, dto));
    }

    private void addFilterRestrictions(ClassFqn fqn, HCriteria criteria, DtoTreeServiceContext context)
    {
        // For "responsible", employees are restricted to performers holding licences for the
        // edited object's class.
        if(context.getAttribute() != null && "responsible".equals(context.getAttribute().getCode()))
        {
            // Needs a non-empty current-objects collection; a null first UUID falls back to the
            // class that owns the attribute.
            String currentObjects = context.getCurrentObjects().iterator().next();
            ClassFqn classFqn;
            if(currentObjects != null)
                classFqn = UuidHelper.toClassFqn(currentObjects);
            else
                classFqn = context.getAttributeFqn().getClassFqn();
            Collection<String> licenceEmployeesForClass = licensingService.getLicenses(classFqn.fqnOfClass());
            criteria.add(HRestrictions.performer(criteria, fqn, licenceEmployeesForClass));
        }
        else if(context.getAttribute() != null && !ObjectUtils.isEmpty(context.getAttribute().getFilters()))
        {
            String currentObjects = context.getCurrentObjects().iterator().next();
            ClassFqn classFqn;
            if(currentObjects != null)
                classFqn = UuidHelper.toClassFqn(currentObjects);
            else
                classFqn = context.getAttributeFqn().getClassFqn();
            // For "leader", performer filters matching the queried class add the performer
            // restriction without a licence list.
            if(context.getAttribute().getCode().equals("leader"))
            {
                for(Filter filter : context.getAttribute().getFilters())
                {
                    if("performer".equals(filter.getAttribute())
                            && fqn.isSomeClass(filter.getMetaClass()))
                    {
                        criteria.add(HRestrictions.performer(criteria, fqn));
                    }
                }
            }
            else
            {
                // For any other filtered attribute, each performer filter whose meta class matches
                // the queried class adds a licence-aware performer restriction.
                for(Filter filter : context.getAttribute().getFilters())
                {
                    if("performer".equals(filter.getAttribute())
                            && fqn.isSomeClass(filter.getMetaClass()))
                    {
                        Collection<String> licenceEmployeesForClass = licensingService.getLicenses(classFqn
                                .fqnOfClass());
                        criteria.add(HRestrictions.performer(criteria, fqn, licenceEmployeesForClass));
                    }
                }
            }
        }
    }

    /**
     * In-memory counterpart of addFilterRestrictions, used on objects already loaded for
     * getHierarchy; the relative order of the input objects is kept.
     */
    private Collection<IUUIDIdentifiable> applyFilterRestrictions(DtoTreeServiceContext context,
            Collection<IUUIDIdentifiable> objects)
    {
        if(context.getAttribute() != null && "responsible".equals(context.getAttribute().getCode()))
        {
            String currentObjects = context.getCurrentObjects().iterator().next();
            ClassFqn classFqn;
            if(currentObjects != null)
                classFqn = UuidHelper.toClassFqn(currentObjects);
            else
                classFqn = context.getAttributeFqn().getClassFqn();
            Set<IUUIDIdentifiable> filtered = new HashSet<IUUIDIdentifiable>();
            // Only objects that getPerformers returns for the edited object's class survive.
            filtered.addAll(daoHelper.getPerformers(objects, classFqn));
            objects = CollectionUtils.select(objects, Predicates.in(filtered));

            return objects;
        }
        else if(context.getAttribute() != null && !ObjectUtils.isEmpty(context.getAttribute().getFilters()))
        {
            // Collects the objects whose class falls under a performer filter; only these are
            // checked.
            Set<IUUIDIdentifiable> toCheck = new HashSet<IUUIDIdentifiable>();
            for(IUUIDIdentifiable obj : objects)
            {
                for(Filter filter : context.getAttribute().getFilters())
                {
                    if("performer".equals(filter.getAttribute()) && obj instanceof IHasMetaInfo
                            && ((IHasMetaInfo)obj).getMetaClass().isSomeClass(filter.getMetaClass()))
                    {
                        toCheck.add(obj);
                    }
                }
            }
            String uuid = context.getCurrentObjects().iterator().next();
            ClassFqn classFqn;
            if(uuid != null)
                classFqn = UuidHelper.toClassFqn(uuid);
            else
                classFqn = context.getAttributeFqn().getClassFqn();
            // Objects not under a performer filter pass unchanged, and checked objects pass only
            // if getPerformers returns them.
            Set<IUUIDIdentifiable> filtered = new HashSet<IUUIDIdentifiable>(objects);
            filtered.removeAll(toCheck);
            filtered.addAll(daoHelper.getPerformers(toCheck, classFqn));
            objects = CollectionUtils.select(objects, Predicates.in(filtered));

            return objects;
        }

        return objects;
    }

    private boolean canObjectBeRemoved(DtObject dto)
    {
        // Defaults (not a leaf, selectable) keep a node whose flags are missing.
        boolean isLeaf = (boolean)dto.getProperty("dtoTree#isLeaf", false);
        boolean selectable = (boolean)dto.getProperty("dtoTree#selectable", true);
        // A leaf that cannot be selected offers nothing to the user, so processHierarchy drops it
        // together with the path that would lead to it.
        return isLeaf && !selectable;
    }

    /**
     * Создает критерий запроса значений атрибута редактируемого объекта.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     */
    private HCriteria createAttributeValuesCriteria(DtoTreeServiceContext context)
    {
        // The first current object is the edited object; the current-objects collection must not
        // be empty.
        String uuid = context.getCurrentObjects().iterator().next();

        // The object is loaded only to learn its concrete meta class for the query source.
        IUUIDIdentifiable current = objectLoaderService.get(uuid);
        MetaClass metaClass = metainfo.getMetaClass(current);
        HCriteria criteria = HHelper.create().addSource(metaClass.getFqn().toString());
        // Selects the edited attribute's value, i.e. the objects already linked through it.
        criteria.addColumn(criteria.getProperty(context.getAttributeFqn().getCode()));
        criteria.add(HRestrictions.eq(criteria.getProperty("id"), uuid));
        return criteria;
    }

    /**
     * Исключает связанные с атрибутом объекты из дочерних.
     *
     * @param fqn FQN типа дочернего объекта
     * @param criteria критерий запроса дочерних объектов
     * @param context контекст запроса текущего дерева выбора объектов
     */
    private void excludeAttributeValues(ClassFqn fqn, HCriteria criteria, DtoTreeServiceContext context)
    {
        // Nothing to exclude without an attribute or an edited object.
        if(context.getAttributeFqn() == null || ObjectUtils.isEmpty(context.getCurrentObjects()))
            return;

        // Applies only to the related class itself, compared with equals rather than isSomeClass.
        if(!ObjectUtils.equals(context.getRelatedFqn(), fqn))
            return;

        String uuid = context.getCurrentObjects().iterator().next();
        // UUIDs with the "tempUuid" prefix, and empty ones, are skipped before any lookup.
        if(StringUtilities.startsWith(uuid, "tempUuid") || StringUtilities.isEmpty(uuid))
            return;

        // Presentation settings decide whether exclusion is based on direct and back links through
        // a given attribute.
        Boolean showLinkedObjects = (Boolean)context.getPrsProperties().getProperty("showLinkedObjects", null);
        String linkedAttrProperty = (String)context.getPrsProperties().getProperty("linkedAttrCode", null);

        IObjectFilter filter = null;
        // With showLinkedObjects set, objects linked through linkedAttrCode are filtered out via
        // the inverse link filter.
        if(showLinkedObjects == Boolean.TRUE)
        {
            filter = new InDirectAndBackLinkFilter(uuid, linkedAttrProperty, false, null, "").setInverse(true);
        }
        else if(!isNestedInSelf(context, fqn) || context.isList())
        {
            // A self-nesting class in tree mode gets no query filter, because its objects may be
            // needed as intermediate nodes; processProperties then marks the held values as not
            // selectable through isObjectExcluded.
            filter = new InAttributeFilter(uuid, context.getAttributeFqn().getCode(), true);
        }

        if(null != filter)
        {
            MetaClass metaClass = metainfo.getMetaClass(fqn);
            RuntimeHandler hd = filtersService.createHandler(metaClass, filter);
            // The handler turns the filter into restrictions on the given criteria for the related
            // meta class.
            hd.applyToCriteria(criteria);
        }
    }

    private Map<String, Object> extractPropertyValues(List<String> properties, Object[] array)
    {
        Map<String, Object> values = Maps.newHashMap();
        // Seeded first so the key exists when the column list lacks metaCaseId; a returned column
        // overwrites it.
        values.put("metaCaseId", "");
        // Cell i is stored under properties[i]; the row must have at least as many cells as there
        // are properties.
        for(int index = 0; index < properties.size(); index++)
        {
            String code = properties.get(index);
            values.put(code, array[index]);
        }
        return values;
    }

    /**
     * Возвращает значения атрибута обрабатываемого объекта.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     */
    private List<IUUIDIdentifiable> getAttributeValues(DtoTreeServiceContext context)
    {
        List<IUUIDIdentifiable> attributeValues = context.getAttributeValues();
        // Queried once per context and then cached, since isObjectExcluded calls this for every
        // node.
        if(null == attributeValues)
        {
            HCriteria criteria = createAttributeValuesCriteria(context);
            List<IUUIDIdentifiable> values = criteria.createQuery(sf.getCurrentSession()).list();
            context.setAttributeValues(attributeValues = values);
        }
        return attributeValues;
    }

    private List<ClassFqn> getClassHierarchy(DtoTreeServiceContext context)
    {
        List<ClassFqn> result = Lists.newArrayList();
        // Starts from the related class and climbs through "parent" attributes.
        ClassFqn classFqn = context.getRelatedFqn().fqnOfClass();
        // When a class has no followed parent, classFqn stays unchanged, and the contains check
        // then ends the loop; it also ends when a class's parent is itself or an already-visited
        // class. Example: B.parent -> A, A without parent: add B, move to A, add A, A again is
        // already present, stop.
        while(classFqn != null && !result.contains(classFqn))
        {
            result.add(classFqn);
            MetaClass metaClass = metainfo.getMetaClass(classFqn);
            // In list mode only the related class is included.
            if(metaClass.hasAttribute("parent") && !context.isList())
            {
                Attribute attribute = metaClass.getAttribute("parent");
                classFqn = ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass().fqnOfClass();
            }
        }

        // Reversed so the topmost ancestor class comes first.
        Collections.reverse(result);
        return result;
    }

    private Set<ClassFqn> getNestedClasses(DtoTreeServiceContext context)
    {
        ClassFqn fqn = context.getParent().getMetaClass().fqnOfClass();
        // Selects relations by RelationFilters.right for the parent node's class together with
        // isParent, and takes their left-hand classes as the classes allowed under that parent.
        Predicate<Relation> predicate = Predicates.and(RelationFilters.right(fqn), RelationFilters.isParent());
        Collection<Relation> relations = metainfo.getRelations();
        relations = CollectionUtils.select(relations, predicate);
        Collection<ClassFqn> result = CollectionUtils.transform(relations, Relation.RelationFunctions.left());
        // Under a folder the related type is allowed as well, since related objects are placed in
        // folders.
        if(Constants.FolderCatalog.FQN.isSomeClass(fqn))
            result.add(context.getRelatedFqn());

        // The related class itself is always allowed, so self-nested objects can appear under one
        // another.
        result.add(context.getRelatedFqn().fqnOfClass());
        // Returned as a mutable set because getChildClasses may add the topmost class to it.
        return Sets.newHashSet(result);
    }

    private boolean isObjectExcluded(DtoTreeServiceContext context, IUUIDIdentifiable object)
    {
        if(!context.isAttributeValuesExcluded())
            return false;

        // A linear scan matching by UUID against the cached attribute values.
        for(IUUIDIdentifiable excluded : getAttributeValues(context))
        {
            if(object.getUUID().equals(excluded.getUUID()))
                return true;
        }

        return false;
    }

    /**
     * Возвращает истину, если дочерние объекты контекста соответствуют связанному типу.
     *
     * @param context контекст запроса дерева выбора
     * @param fqn фильтруемый класс
     */
    private boolean isRelated(DtoTreeServiceContext context, ClassFqn fqn)
    {
        return context.getRelatedFqn().isSomeClass(fqn);
    }

    private boolean isRelatedList(DtoTreeServiceContext context, ClassFqn fqn)
    {
        // List mode flattens the related class: its "parent" is neither followed nor used as a
        // query condition.
        return isRelated(context, fqn) && context.isList();
    }

    /**
     * Возвращает истину, если у фильтруемого класса есть атрибут "parent".
     *
     * @param context контекст запроса дерева выбора
     * @param fqn фильтруемый класс
     */
    private boolean isWithParent(DtoTreeServiceContext context, ClassFqn fqn)
    {
        // Cached per class, so cases of one class share the answer.
        fqn = fqn.fqnOfClass();
        Boolean result = context.isWithParent(fqn);
        if(result == null)
        {
            result = metainfo.getMetaClass(fqn).hasAttribute("parent");
            context.setWithParent(fqn, result);
        }

        return result;
    }

    private HashMap<String, ArrayList<DtObject>> multimapToMap(DtoTreeServiceContext context,
            HashMultimap<String, DtObject> multimap)
    {
        HashMap<String, ArrayList<DtObject>> result = Maps.newHashMap();
        for(Map.Entry<String, Collection<DtObject>> entry : multimap.asMap().entrySet())
        {
            ArrayList<DtObject> childs = Lists.newArrayList(entry.getValue());
            // Sibling order follows the context's class order, since HashMultimap values carry no
            // order.
            Collections.sort(childs, new FqnsOrderComparator(context.getFqnsOrder()));
            result.put(entry.getKey(), childs);
        }
        return result;
    }

    /**
     * Добавляет в иерархию корневой узел либо переносит дочерние узлы корня на верхний уровень.
     *
     * @param context контекст запроса текущего дерева выбора объектов
     * @param hierarchy полученная иерархия
     */
    private void postProcessHierarchy(DtoTreeServiceContext context, HashMultimap<String, DtObject> hierarchy)
    {
        Root root = context.getRoot();
        // Nothing changes when no node hangs under the root, so the null key may be absent.
        if(hierarchy.containsKey(root.getUUID()))
        {
            if(isWithRoot(context))
            {
                // With isWithRoot the root DTO becomes the single top-level node and keeps its
                // children under its own UUID.
                hierarchy.put(null, context.getRootDto());
            }
            else
            {
                // Copied before removeAll, which clears the collection view returned by get.
                List<DtObject> rootChilds = Lists.newArrayList(hierarchy.get(root.getUUID()));
                hierarchy.removeAll(root.getUUID());
                // The root's children become the top level, keyed by null.
                hierarchy.putAll(null, rootChilds);
            }
        }
    }

    private void processHierarchy(HashMultimap<String, DtObject> result, DtoTreeServiceContext context, IUUIDIdentifiable obj)
    {
        // An object that already has children recorded was processed earlier as an ancestor; Root
        // objects are never nodes themselves, only keys.
        if(result.containsKey(obj.getUUID()) || obj instanceof Root || isNodeRestricted(obj, context))
            return;

        ClassFqn fqn = ((IHasMetaInfo)obj).getMetaClass();
        // Objects whose class or case is not in the tree's class order are left out.
        if(!context.getFqnsOrder().contains(fqn.fqnOfClass()) && !context.getFqnsOrder().contains(fqn))
            return;

        SimpleDtObject dto = new SimpleDtObject(obj.getUUID(), ((ITitled)obj).getTitle(), fqn);
        // Catalog items carry a "folder" flag for the client.
        if(obj instanceof CatalogItem)
        {
            boolean isFolder = ((CatalogItem)obj).isFolder();
            dto.setProperty("folder", isFolder);
        }

        // Sets isLeaf and selectable for this node; no row values exist here.
        processProperties(context, dto, Collections.<String, Object> emptyMap());
        // Nodes that are unselectable leaves are pruned before their ancestors are touched.
        if(canObjectBeRemoved(dto))
            return;

        // Example: object O whose parent P has no parent. O's ancestors are [P]; processing P
        // finds [root]; the root returns at once; put(root, P); then put(P, O).
        // postProcessHierarchy later lifts P to the top level.
        List<IUUIDIdentifiable> ancestors = getAncestors(context, obj, dto);
        for(IUUIDIdentifiable ancestor : ancestors)
        {
            // The ancestor is added before the link, so every parent UUID used as a key also gets
            // its own place in the tree.
            processHierarchy(result, context, ancestor);
            result.put(ancestor.getUUID(), dto);
        }
    }
}
