/*
 * Sets one attribute of the context's current object. The attribute code is ctx.getId(), and the
 * raw incoming value is the context property stored under that same code. perform either runs
 * performImpl directly or first grants permission on that one attribute. performImpl reads the old
 * value with all permissions and resolves the new one. Only when checkChange reports a difference
 * does it log the change, call validate and then write through performWithoutCheck. For
 * entity-collection attributes the write sits between "unlink" dependence actions for removed
 * objects and "link" actions for added ones; subclasses adjust behaviour by overriding
 * getNewValue, validate, setNewValue, equalOldNewValues or perform.
 */
package ru.weldalix.bcp.server.operations;

import java.util.Collection;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.common.Accessor;
import ru.weldalix.core.server.dependencies.DoNothingAction;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.log.IChangeLog;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSourceTemporary;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Операция установки значения атрибута. Ищет в свойствах ctx значение с ключом,
 * равным коду атрибута (ctx.getId()) метакласса объекта
 *
 * @param <T>
 * @param <V>
 *            тип значения атрибута
 */
@Component
public class SetAttrValueOperation<T extends IUUIDIdentifiable & IHasMetaInfo, V>
        extends ObjectOperationBase<T>
{
    private static final Logger LOG = LoggerFactory.getLogger(SetAttrValueOperation.class);
    @Inject
    protected IPrefixObjectLoaderService service;
    /**
     * Runs code under extra permissions: a grant for the attribute in perform, and all permissions
     * in getOldValue.
     */
    @Inject
    protected AuthorizationRunnerService authorizeRunner;
    /**
     * Not used in this class; subclasses use it for explicit permission checks.
     */
    @Inject
    protected AuthorizationService authorize;
    /**
     * Turns the raw context property into a typed, validated attribute value in getNewValue.
     */
    @Inject
    protected ResolverUtils resolverUtils;

    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        T obj = ctx.getContext().getObject();
        // This fails before any permission work because every later step reads the object or its
        // metaclass.
        if (obj == null)
        {
            throw new IllegalStateException("has no current object");
        }
        // если проверку прав можно пропустить, выполняем с выданным правом на атрибут
        if (skipCheckPermissions(ctx))
        {
            ClassFqn fqn = obj.getMetaClass();
            // The grant covers only the attribute ctx.getId() on the object's metaclass.
            // performImpl runs inside the Runnable, so the whole read, resolve and write sequence
            // happens under it.
            GrantedPermission gp = new GrantedPermission(fqn).attrPermit(ctx.getId());
            authorizeRunner.runWithGrantedPermission(gp, new Runnable()
            {
                @Override
                public void run()
                {
                    performImpl(ctx);
                }
            });
        }
        else
        {
            // Without the skip, the write goes through the normal permission checks.
            performImpl(ctx);
        }
    }

    /**
     * Изменилось ли значение.
     *
     * @param ctx
     *            AtomOperationContext
     * @param oldValue
     *            исходное значение атрибута
     * @param newValue
     *            новое значение атрибута
     */
    protected boolean checkChange(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        IChangeLog log = ctx.getContext().getChangeLog();
        boolean checkChange = log.checkChange(ctx.getContext().getObject(), ctx.getId(), oldValue, newValue);
        // Since && binds tighter than ||, this is checkChange || (isNewObject && newValue !=
        // null). On a new object any non-null value counts as a change even when the log sees
        // none, while a null value there depends on the log alone.
        return checkChange || ctx.getContext().isNewObject() && newValue != null;
    }

    /**
     * Вызывается, если старое и новое значения равны. Здесь могут выполняться
     * дополнительные действия.
     *
     * @param ctx
     *            AtomOperationContext
     * @param value
     *            - имеющееся значение
     */
    protected void equalOldNewValues(AtomOperationContext<IHasObjectBOContext<T>> ctx, V value)
    {
    }

    /**
     * Логирование изменения аттрибута
     *
     * @param ctx
     *            AtomOperationContext
     * @param oldValue
     *            исходное значение атрибута
     * @param newValue
     *            новое значение атрибута
     */
    protected void eventChange(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        // The change is logged against the full attribute metadata, not just its code.
        ctx.getContext().getChangeLog().logChange(getAttribute(ctx), oldValue, newValue, false);
    }

    /**
     * Выполнение зависимых действий для переданных объектов связи.
     *
     * @param ctx
     *            контекст операции
     * @param relation
     *            отношение
     * @param objects
     *            объекты, для которых выполняются зависимые действия
     * @param operationName
     *            название операции
     */
    protected void executeDepends(AtomOperationContext<IHasObjectBOContext<T>> ctx,
            Relation relation,
            final Collection<IUUIDIdentifiable> objects,
            String operationName)
    {
        // Dependence actions for operationName are run on the relation with empty properties. The
        // anonymous source ignores from, relation and filter and returns the given collection, so
        // the actions apply to exactly the objects that runProcess computed.
        getOperationHelper().executeDependenceActions(operationName, relation, ctx.getContext(), IProperties.EMPTY,
                DoNothingAction.class, new OperationHelper.RelatedObjectSource()
                {
                    @Override
                    public Collection<IUUIDIdentifiable> get(IUUIDIdentifiable from,
                            Relation relation,
                            IObjectFilter filter)
                    {
                        return objects;
                    }
                });

    }

    protected Accessor<T> getAccessor(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The accessor is chosen from the attribute metadata. getOldValue and setNewValue both use
        // it, so the read and the write go through the same storage path.
        return accessorHelper.<T> getAccessor(getAttribute(ctx));
    }

    /**
     * @param ctx
     *            AtomOperationContext
     */
    protected Attribute getAttribute(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The lookup uses the current object's metaclass and is repeated on every call rather than
        // cached.
        return getObjectMetaClass(ctx).getAttribute(ctx.getId());
    }

    /**
     * Возвращаем outgoing-ссылочную связь с атрибутом
     */
    protected Relation getAttributeRelation(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // Picks, among the outgoing relations of the attribute's metaclass, the reference relation
        // that matches the declaring metaclass and the attribute code.
        return CollectionUtils.find(getAttribute(ctx).getMetaClass().getOutgoingRelation(),
                RelationFilters.reference(getAttribute(ctx).getDeclaredMetaClass(), ctx.getId()));
    }

    protected V getNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // This is the raw value under the attribute code; it may be absent or null.
        final Object resolved = ctx.getProperty(ctx.getId());
        // The unchecked cast means a resolver result that does not match V only fails later, where
        // it is used as V.
        @SuppressWarnings("unchecked")
        V value = (V)resolverUtils.resolvAndValidate(new ResolverContext(getAttribute(ctx), resolved,
                ctx.getContext().getObject()));
        return value;
    }

    /**
     * Получение текущего значения атрибута. Значение читается со всеми правами.
     */
    @SuppressWarnings("unchecked")
    protected V getOldValue(final AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The read uses all permissions so that the comparison and the change log see the real
        // current value, even when the caller may not read the attribute.
        return authorizeRunner.callWithAllPermission(new Callable<V>()
        {
            @Override
            public V call()
                throws Exception
            {
                return (V)getAccessor(ctx).get(ctx.getContext().getObject(), getAttribute(ctx));
            }
        });
    }

    protected void performImpl(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The old value is read before the new one is resolved and before anything is written.
        V oldValue = getOldValue(ctx);
        V newValue = getNewValue(ctx);
        // An unchanged value only triggers equalOldNewValues: there is no logging, no validation
        // and no write.
        if (checkChange(ctx, oldValue, newValue))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("{} : '{}' -> '{}'", getAttribute(ctx), oldValue, newValue);
            }
            // The change is recorded first, then validated, then written.
            eventChange(ctx, oldValue, newValue);
            validate(ctx, oldValue, newValue);
            performWithoutCheck(ctx, oldValue, newValue);
        }
        else
        {
            equalOldNewValues(ctx, newValue);
        }
    }

    protected void performWithoutCheck(AtomOperationContext<IHasObjectBOContext<T>> ctx,
            V oldValue,
            V newValue)
    {
        // An attribute counts as an entity collection when its type code is in the dependence
        // collection type set. Only these attributes get link and unlink actions.
        boolean isEntityCollection = Constants.DEPENDENCE_ENTITY_COLLECTION_TYPES
                .contains(getAttribute(ctx).getType().getCode());
        // The relation is looked up only for collections and stays null otherwise, when it is
        // never passed on.
        Relation relation = isEntityCollection ? getAttributeRelation(ctx) : null;

        // удаленными связями являются объекты из старого значения атрибута, но только в
        // случае, когда атрибут является коллекцией объектов
        if (isEntityCollection)
        {
            // With the arguments (old, new), runProcess passes old minus new, the removed objects,
            // and "unlink" runs before the value changes.
            runProcess(ctx, oldValue, newValue, relation, "unlink");
        }

        setNewValue(ctx, ctx.getContext().getObject(), newValue);

        // With the arguments swapped, runProcess gets new minus old, the added objects, and "link"
        // runs after the write. For example, old {A,B} and new {B,C} unlink {A} and link {C}.
        if (isEntityCollection)
        {

            // добавленными связями являются объекты из нового значения атрибута
            runProcess(ctx, newValue, oldValue, relation, "link");
        }
    }

    protected void runProcess(AtomOperationContext<IHasObjectBOContext<T>> ctx,
            V oldValue,
            V newValue,
            Relation relation,
            String operation)
    {
        @SuppressWarnings("unchecked")
        Collection<IUUIDIdentifiable> changed = (Collection<IUUIDIdentifiable>)oldValue;
        // The set difference is taken only when both values exist.
        if (null != newValue && null != oldValue)
        {
            changed = CollectionUtils.subtract((Collection<IUUIDIdentifiable>)oldValue,
                    (Collection<IUUIDIdentifiable>)newValue);
        }
        // A null first argument means there is nothing to link or unlink, so no dependence actions
        // run.
        if (null != changed)
        {
            executeDepends(ctx, relation, changed, operation);
        }
    }

    /** Установка значения аттрибуту */
    @SuppressWarnings("unchecked")
    protected void setNewValue(AtomOperationContext<IHasObjectBOContext<T>> ctx, T object, @Nullable V newValue)
    {
        // The write also receives the old subject from operationHelper, taken from the raw-typed
        // context.
        getAccessor(ctx).set(object, getAttribute(ctx), newValue,
                operationHelper.getOldSubject((IHasObjectBOContext)ctx.getContext()));
    }

    protected boolean skipCheckPermissions(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // для sourceFqn временных объектов права проверяются всегда
        if (ctx.getContext().getObject() instanceof IHasSourceTemporary
                && "sourceFqn".equals(getAttribute(ctx).getCode()))
        {
            // This rule is checked first, so a sourceFqn on a temporary-source object is checked
            // even when the object is new.
            return false;
        }

        // для новых объектов не требуется проверка прав на атрибут, не редактируемый системой
        if (ctx.getContext().isNewObject() && ctx.getContext().getObject() instanceof IHasMetaInfo
                && !getAttribute(ctx).isSystemEditable())
        {
            // On a new object, attributes that are not system-editable skip the attribute
            // permission check.
            return true;
        }
        // Existing objects, and system-editable attributes on new objects, go through the normal
        // checks.
        return false;
    }

    /**
     * Проверка значений
     *
     * @param ctx
     *            AtomOperationContext
     * @param oldValue
     *            Старое значение
     * @param newValue
     *            Новое значение
     */
    protected void validate(AtomOperationContext<IHasObjectBOContext<T>> ctx, V oldValue, V newValue)
    {
        // Do nothing
    }
}
