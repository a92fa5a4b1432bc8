/*
 * Builds a breadcrumb chain for one object. The object is loaded by UUID, and its class's crumb
 * setting names relation attributes. The first non-null parent found through them that the user
 * may view is mapped to a DTO and appended, then the same lookup repeats from that parent. The
 * walk stops when no setting fits the current class, no viewable parent is found, or the parent's
 * DTO is already in the chain. The list runs from the nearest parent outwards and starts with the
 * object's parent, not the object itself.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.root.Root;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.navigationsettings.CrumbValue;
import ru.weldalix.core.server.navigationsettings.NavigationSettingsValue;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.AuthorizeException;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.navigationsettings.dispatch.GetBreadCrumbByObjectAction;
import ru.weldalix.core.shared.utils.PermittedTypeUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Обработчик для выполнения {@link GetBreadCrumbByObjectAction}
 *
 */
@Component
public class GetBreadCrumbActionHandler
        extends TransactionalActionHandler<GetBreadCrumbByObjectAction, SimpleResult<List<DtObject>>>
{

    private static final Logger LOGGER = LoggerFactory.getLogger(GetBreadCrumbActionHandler.class);

    @Inject
    private RootDao rootDao;

    @Inject
    private AccessorHelper accessorHelper;

    @Inject
    private MappingService mappingService;

    @Inject
    private MetainfoService metainfoService;

    @Inject
    private AuthorizationService authorizationService;

    @Inject
    private IPrefixObjectLoaderService loader;

    /**
     * {@inheritDoc}
     */
    @Override
    public SimpleResult<List<DtObject>> executeInTransaction(GetBreadCrumbByObjectAction action,
            ExecutionContext context) throws DispatchException
    {
        // Stays empty and is returned as is when breadcrumbs are switched off in the navigation
        // settings.
        List<DtObject> chain = Lists.newArrayList();
        NavigationSettingsValue settings = metainfoService.getNavigationSettings();
        if (settings.isShowBreadCrumb())
        {
            // Settings are keyed by class-level fqn, and one class may carry several crumb values;
            // isSuitable tells them apart by case.
            Multimap<ClassFqn, CrumbValue> crumbByClass = settings.getBreadCrumb();
            element(chain, crumbByClass, loader.get(action.getObjectUuid()));
        }
        return new SimpleResult<List<DtObject>>(chain);
    }

    /**
     * Проверяет объект на условия NULL != parent, отсутствие parent в чейне и
     * добавляет его в чейн если потребуется
     * 
     * @param chain
     *            цепочка
     * @param parent
     *            объект
     * @return продолжать ли поиск родителей
     */
    private boolean checkNextStepAndAddChainElementIfNeed(List<DtObject> chain, IUUIDIdentifiable parent)
    {
        if (parent != null)
        {
            DtObject dt = mappingService.transform(parent, new SimpleDtObject());
            // A DTO that is already present is neither added again nor followed, which keeps the
            // recursion finite on cyclic links: from A with A -> B -> A, B and then A are added,
            // and the walk stops when B comes round again.
            boolean next = !chain.contains(dt);
            if (next)
            {
                chain.add(dt);
            }
            return next;
        }
        return false;
    }

    /**
     * Рекурсивное отображение цепочки отображения объекта
     * 
     * @param chain
     *            текущая цепочка
     * @param crumbByClass
     *            настройки цепочки
     * @param object
     *            текущий проверяемый элемент
     */
    private void element(List<DtObject> chain, Multimap<ClassFqn, CrumbValue> crumbByClass, IUUIDIdentifiable object)
    {
        // If no crumb value matches the object's class and case, the chain ends at this point.
        CrumbValue crumb = getCrumb(crumbByClass, object);
        if (crumb != null)
        {
            IUUIDIdentifiable parent = getParent(crumb, object);
            if (checkNextStepAndAddChainElementIfNeed(chain, parent))
            {
                // Each parent adds one recursion frame, so the depth equals the number of parents
                // added after this call.
                element(chain, crumbByClass, parent);
            }
        }
    }

    /**
     * Подходящий CrumbValue для класса объекта объект. На подходит не только
     * CrumbValue c этим ClassFqn но и для CrumbValue где selectedClass
     * 
     * @param crumbByClass
     *            настройка навигации
     * @param object
     *            объект
     * @return подходящий CrumbValue для класса и условий
     */
    private CrumbValue getCrumb(Multimap<ClassFqn, CrumbValue> crumbByClass, IUUIDIdentifiable object)
    {
        // The assert only runs with assertions enabled; otherwise an object that is not
        // IHasMetaInfo fails at the cast below with ClassCastException.
        assert object instanceof IHasMetaInfo;
        ClassFqn mc = ((IHasMetaInfo) object).getMetaClass();
        // The lookup uses the class fqn, not the case fqn. For an object of case X of class C, the
        // values stored under C are checked in the multimap's iteration order, and the first one
        // that is for the whole class or lists X wins.
        Collection<CrumbValue> crumbs = crumbByClass.get(mc.fqnOfClass());
        for (CrumbValue crumb : crumbs)
        {
            if (crumb != null)
            {
                if (isSuitable(crumb, mc))
                {
                    return crumb;
                }
            }
        }
        return null;
    }

    /**
     * Первый доступный пользователю родитель объекта по атрибутам связи настройки
     * 
     * @param crumb
     *            настройка
     * @param object
     *            объект
     * @return родитель или null, если он не найден или недоступен
     */
    private IUUIDIdentifiable getParent(CrumbValue crumb, IUUIDIdentifiable object)
    {
        // Attributes are tried in configured order. A null value moves on to the next one, except
        // that a null "parent" attribute pointing at the root class yields the core root.
        for (String rel : crumb.getRelationAttributes())
        {
            MetaClass mc = metainfoService.getMetaClass(object);
            Attribute attribute = mc.getAttribute(rel);
            try
            {
                Object parent = accessorHelper.getAttributeValueWithoutPermission(object, attribute);
                if (parent != null)
                {
                    assert parent instanceof IHasMetaInfo;
                    assert parent instanceof IUUIDIdentifiable;
                    // A denied permission on the first non-null parent ends the whole search with
                    // null through the catch below; later relation attributes are not tried.
                    authorizationService.checkPermission((IHasMetaInfo) parent, "ViewObjectCard");
                    return (IUUIDIdentifiable)parent;
                }
                else if (isRoot(attribute))
                {
                    // The root stands in for an empty parent link, so an object whose parent is
                    // empty still gets the root as its last crumb.
                    Root root = rootDao.getCoreRoot();
                    authorizationService.checkPermission(root, "ViewObjectCard");
                    return root;
                }
            }
            catch (AuthorizeException e)
            {
                LOGGER.trace("No rights. Parent is not available by attr:" + rel); //$NON-NLS-1$
                return null;
            }
        }
        return null;
    }

    /**
     * Является ли аттрибут аттрибутом Root
     * 
     * @param attribute
     *            атрибут
     */
    private boolean isRoot(Attribute attribute)
    {
        // Only an attribute coded "parent" can count as a link to the root.
        if ("parent".equals(attribute.getCode()))
        {
            @SuppressWarnings("unchecked")
            ObjectAttributeType casted = attribute.getType().cast();
            // The attribute counts as a root link only if, after PermittedTypeUtils trims the
            // permitted types, the attribute's declaring metaclass is still among them.
            HashSet<ClassFqn> permittedTypes = PermittedTypeUtils.removeUnnecessaryTypes(
                    Sets.newHashSet(casted.getPermittedTypes()));
            return !permittedTypes.isEmpty()
                    && permittedTypes.contains(attribute.getDeclaredMetaClass());
        }
        return false;
    }

    /**
     * Подходит ли настройка для класса объекта
     * 
     * @param crumb
     *            настройка
     * @param objectFqn
     *            класс объекта
     */
    private boolean isSuitable(CrumbValue crumb, ClassFqn objectFqn)
    {
        // A value marked for the selected class fits every case of that class; otherwise the
        // object's fqn string must appear in its case list.
        return crumb.isSelectedClass() || crumb.getCases().contains(objectFqn.asString());
    }

}
