package ru.weldalix.sec.server;

import java.util.Collection;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.eventaction.EventActionContext;
import ru.weldalix.core.server.eventaction.EventActionOldSubjectDtObject;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.NoneFilter;

/**
 * Базовый класс для RoleSnippet
 * 
 */
public abstract class RoleSnippetBase implements RoleSnippet
{
    /** Загрузчик сущностей */
    @Inject
    protected IPrefixObjectLoaderService loader;

    /**
     * Falls back to the old subject only when the current one is null, so a deleted object can
     * still yield employees.
     */
    @Override
    public Collection<String> getEmployees(EventActionContext ctx)
    {
        // если есть текущий объект, берем его, иначе старый
        return ctx.getCurrentSubject() != null ? getEmployees(ctx.getCurrentSubject()) : getEmployees(ctx.getOldSubject());
    }

    @Override
    public IObjectFilter getListFilter(Employee employee)
    {
        // By default the role restricts nothing in lists; subclasses override to narrow.
        return NoneFilter.INSTANCE;
    }

    @Override
    public boolean hasRole(Employee person, AuthorizationContext authorizationContext)
    {
        // Subclasses that override the object-based hasRole get this context conversion for free.
        return hasRole(person, convertObjectForCheckRole(authorizationContext));
    }

    @Override
    public boolean isSlow()
    {
        // Base roles count as fast; only overriding subclasses are treated as slow.
        return false;
    }

    /**
     * Метод, преобразовывающий ISecuredObject к IUUIDIdentifiable
     * @param object - ISecuredObject, который требуется преобразовать
     * @return результат преоброзования
     */
    protected IUUIDIdentifiable convertISecuredObjToIUUIDIdentifiable(@Nullable Object object)
    {
        // Also returns null for a null argument, since instanceof is false for null.
        if(!(object instanceof IUUIDIdentifiable))
        {
            return null;
        }
        return (IUUIDIdentifiable)object;
    }

    /**
     * Метод, преобразовывающий контекст авторизации в объект для проверки наличия роли
     * @param authorizationContext - контекст авторизации, который необходимо преобразовать
     * @return результат преоброзования
     */
    protected IUUIDIdentifiable convertObjectForCheckRole(AuthorizationContext authorizationContext)
    {
        // Later checks overwrite earlier ones, so a loaded DtObject wins over a source, which wins
        // over the plain cast.
        Object object = authorizationContext.getObject();
        //В методе сначала проверяем на то, что требуемый объект IUUIDIdentifiable
        IUUIDIdentifiable obj = convertISecuredObjToIUUIDIdentifiable(object);
        //Если передан IHasSource и его источник существует, то в проверку передаем источник
        if(object instanceof IHasSource && loader.isObjectExists(((IHasSource)object).getSource()))
        {
            // The existence check comes first so that loader.get is never asked for a missing
            // source.
            obj = loader.get(((IHasSource)object).getSource());
        }
        // Если объект DtObject и он существует, то загружаем его по UUID
        if(object instanceof AbstractDtObject && loader.isObjectExists(((AbstractDtObject)object).getUUID()))
        {
            obj = loader.get(((AbstractDtObject)object).getUUID());
        }
        return obj;

    }

    /**
     * Проверяет, есть ли у объекта ответственный
     * @param object - проверяемый объект
     * @return true, если у объекта есть ответственный, false - иначе
     */
    protected boolean hasResponsible(Object object)
    {
        // An old-subject DtObject counts only if its flag says so, while any HasResponsible
        // instance counts regardless of state.
        return object instanceof EventActionOldSubjectDtObject && ((EventActionOldSubjectDtObject)object).hasResponsible()
               || object instanceof HasResponsible;
    }

    /**
     * Проверяет наличие роли для переданного сотрудника и объекта
     * @param person - сотрудник, для которого проверяется наличие роли
     * @param object - объект, для которого будет проводиться проверка
     * @return true - если объект относится к роли сотрудника, false - иначе
     */
    protected boolean hasRole(Employee person, IUUIDIdentifiable object)
    {
        // Default denies the role; subclasses supply the real check.
        return false;
    }
}
