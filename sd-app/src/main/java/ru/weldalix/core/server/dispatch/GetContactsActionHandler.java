package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dispatch.GetContactsAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.InAttributeFilter;
import ru.weldalix.core.shared.filters.ParentFilter;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.SelectContacts;

/**
 * Хандлер для {@link GetContactsAction}
 *
 */
@Component
public class GetContactsActionHandler extends TransactionalActionHandler<GetContactsAction, GetDtObjectListResponse>
{
    /**
     * Что возвращаем по списку контактов
     */
    public final static Collection<String> PROPERTIES = Lists.newArrayList("title", "phonesIndex", "email");

    /**
     * Фильтр которым проверяем подходит ли конкретное имя аттрибута для заполнения контактов для конкретного объекта
     *
     */
    private class AttributeFilter implements Predicate<SelectContacts.AttributeDescription>
    {
        /**
         * Для какого объекта выбираем контактов с помощью метода {@link #apply(Object)}
         */
        private final IUUIDIdentifiable clientObject;

        /**
         * The metaclass is resolved once per filter, not once for each attribute checked.
         */
        private final MetaClassImpl clientMetaClass;

        private AttributeFilter(IUUIDIdentifiable clientObject)
        {
            this.clientObject = clientObject;
            this.clientMetaClass = metainfoService.getMetaClass(clientObject);
        }
        /**
         * true - если подходит заполнение контактов по указанному атрибуту
         * <p/>
         *      Аттрибут подходит, если
         * <p/>
         *      1. Указанный для clientObject клиент поддерживает описанный в аттрибуте класс клиента
         * <p/>
         *      2. А также у текущего пользователя есть право на просмотр этого аттрибута
         */
        @Override
        public boolean apply(@Nullable SelectContacts.AttributeDescription input)
        {
            if (null == input)
            {
                return false;
            }
            // The attribute applies only if the client's class is the class named in the
            // description or inherits from it.
            if (clientMetaClass.isAssignableTo(input.getFqn()))
            {
                // An attribute the user may not view adds no filter.
                return authorizationService.hasAttrPermission((IHasMetaInfo)clientObject, input.getAttribute(), false);
            }
            return false;
        }
    }

    /**
     * Конвертер, который переводит аттрибуты работы с контактами в фильтры БД запросов
     *
     */
    private static class ToFilterConverter implements Function<SelectContacts.AttributeDescription, IObjectFilter>
    {
        /**
         * Для какого объекта выбираем контактов с помощью метода {@link #apply(Object)}
         */
        private final IUUIDIdentifiable clientObject;

        private ToFilterConverter(IUUIDIdentifiable clientObject)
        {
            this.clientObject = clientObject;
        }

        /**
         * Перевод аттрибутов работы с контактами в фильтры
         */
        @Nullable
        @Override
        public IObjectFilter apply(@Nullable SelectContacts.AttributeDescription input)
        {
            if (null == input)
            {
                return null;
            }
            // The filter selects employees that the client object references through this
            // attribute.
            return new InAttributeFilter(clientObject.getUUID(), input.getAttribute());
        }
    }

    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;

    @Inject
    MetainfoServiceBean metainfoService;

    @Inject
    AccessorHelper accessorHelper;

    @Inject
    AuthorizationService authorizationService;

    @Inject
    net.customware.gwt.dispatch.server.Dispatch dispatch;

    @Override
    public GetDtObjectListResponse executeInTransaction(GetContactsAction action, ExecutionContext context)
            throws DispatchException
    {
        final IUUIDIdentifiable hostObject = prefixObjectLoaderService.get(action.getUuid());
        // For a service call, contacts come from its client; any other host is itself treated as
        // the client.
        boolean isSereviceCall = Constants.ServiceCall.FQN.isSomeClass(metainfoService.getClassFqn(hostObject));
        // The client of a service call must be an OU or a team, otherwise the exception below is
        // thrown.
        final IUUIDIdentifiable client = isSereviceCall ? (IUUIDIdentifiable)accessorHelper
                .getAttributeValueWithoutPermission(hostObject, "client") : hostObject;
        final ClassFqn clientFqn = metainfoService.getClassFqn(client);
        // Only employees that are not removed are returned, sorted by title, with the title, phone
        // and email properties.
        DtoCriteria dtoCriteria = new DtoCriteria(Constants.Employee.FQN).setProperties(PROPERTIES)
                .addFilters(Filters.removed(false)).addOrders(new Order("title"));
        IObjectFilter mainFilter = null;
        if (Constants.OU.FQN.isSomeClass(clientFqn))
        {
            // For an OU, the contacts are the employees whose parent is that OU.
            mainFilter = new ParentFilter().setParents(Constants.OU.FQN, new IObjectFilter[0]).setChildrenParentEq(
                    Constants.Employee.FQN, client.getUUID());
        }
        else if (Constants.Team.FQN.isSomeClass(clientFqn))
        {
            // For a team, the contacts are its members.
            mainFilter = new InAttributeFilter(client.getUUID(), "members");
        }
        else
        {
            throw new IllegalStateException("Bad host type: " + clientFqn);
        }
        dtoCriteria.addFilters(getContactsFilter(action, client, mainFilter));

        // The nested list request checks attribute permissions, so the returned properties are
        // limited to what the user may see.
        return dispatch.execute(
                new GetDtObjectListAction(dtoCriteria).setCheckAttrPermissions(true));
    }

    /**
     * Получение фильтра по работникам согласно конфигурации основного фильтра подразделение-сотрудники и
     * фильтров по дополнительным полям.
     * @param action
     *            действие с дополнительными атрибутами
     * @param clientObject
     *            объект, для которого выбираются контакты
     * @param mainFilter
     *            основной фильтр
     * @return объединение фильтров по "или"
     */
    private IObjectFilter getContactsFilter(GetContactsAction action, IUUIDIdentifiable clientObject,
            IObjectFilter mainFilter)
    {
        List<IObjectFilter> filters = Lists.newArrayList();
        filters.add(mainFilter);
        // Collections2 returns lazy views, so the permission check in AttributeFilter runs when
        // addAll copies the elements.
        Collection<SelectContacts.AttributeDescription> additionAttributes = Collections2.filter(action.getAttributes(),
                new AttributeFilter(clientObject));
        filters.addAll(Collections2.transform(additionAttributes, new ToFilterConverter(clientObject)));
        // The filters are combined with "or", so an employee matching any one of them is included.
        return Filters.or(filters);
    }
}
