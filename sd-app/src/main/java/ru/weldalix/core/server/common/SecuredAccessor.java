/*
 * Base for attribute accessors that wraps each read and write in a permission check. The public
 * get and set methods are final: each picks a checker for the attribute, then delegates to
 * internalGet or internalSet supplied by subclasses. Reads check before reading; for writes,
 * permissionIsFirstEditOperation decides whether the check runs before or after the value is set.
 */
package ru.weldalix.core.server.common;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Аксессор, осуществляющий проверку прав (view-edit)
 *
 * @param <T>
 */
public abstract class SecuredAccessor<T extends IHasMetaInfo> implements Accessor<T>
{
    @Inject
    protected AuthorizationService authorize;
    @Inject
    protected AuthorizationRunnerService authorizeRunner;
    @Inject
    protected AutowireCapableBeanFactory factory;
    @Inject
    protected MetainfoService metainfoService;
    @Inject
    protected AccessorHelper accessorHelper;

    // чекер, соответствующий обычным читалке - писарю
    private final AccessorPermissionChecker<T> MARKER_ACCESSOR = new AccessorPermissionChecker<T>()
    {
        // Default checker, used when the attribute names none; this variant requires view
        // permission on the attribute code.
        @Override
        public void check(Attribute attribute, T obj)
        {
            authorize.checkViewAttrPermission(obj, attribute.getCode());
        }

        @Override
        public void check(Attribute attribute, T obj, @Nullable Object value)
        {
            authorize.checkEditAttrPermission(obj, attribute.getCode());
        }

        // The variant used by set; it hands the new value and the previous state, which may be
        // null, to the edit check.
        @Override
        public void check(Attribute attribute, T obj, @Nullable Object value, @Nullable DtObject oldSubject)
        {
            authorize.checkEditAttrPermission(obj, attribute.getCode(), value, oldSubject);
        }
    };

    /**
     * Получить завернутое значение атрибута
     *
     * @return значение атрибута (завернутое). исключение при отсутствии прав доступа.
     */
    @Override
    public final Object get(T object, Attribute attr)
    {
        // The check runs first, so internalGet is reached only if it returns without throwing.
        getPermissionChecker(attr).check(attr, object);
        return internalGet(object, attr);
    }
    
    /**
     * Получить завернутое значение атрибута с ограничением количества загружаемых элементов
     *
     * @return значение атрибута (завернутое). исключение при отсутствии прав доступа.
     */
    @Override
    public final Object get(T object, Attribute attr, Integer limit)
    {
        getPermissionChecker(attr).check(attr, object);
        return internalGet(object, attr, limit);
    }

    /**
     * False by default, so set writes first and checks afterwards; subclasses return true to check
     * before writing.
     */
    public boolean permissionIsFirstEditOperation()
    {
        return false;
    }

    /**
     * Установить завернутое значение в метаатрибуте
     *
     * @param value - значение 
     */
    @Override
    public final void set(T object, Attribute attr, @Nullable Object value) throws UnsupportedOperationException
    {
        set(object, attr, value, null);
    }

    /**
     * Установить завернутое значение в метаатрибуте
     *
     * @param value - значение
     * @param oldSubject - старое состояние объекта, передаваемое в проверку прав на редактирование
     */
    @Override
    public final void set(T object, Attribute attr, @Nullable Object value, @Nullable DtObject oldSubject)
            throws UnsupportedOperationException
    {
        if(permissionIsFirstEditOperation())
        {
            getPermissionChecker(attr).check(attr, object, value, oldSubject);
            internalSet(object, attr, value);
        }
        else
        {
            // The checker sees the object with the new value already applied, and any exception it
            // throws comes after the write.
            internalSet(object, attr, value);
            getPermissionChecker(attr).check(attr, object, value, oldSubject);
        }
    }

    protected AccessorPermissionChecker<T> getPermissionChecker(Attribute attr)
    {
        String name = attr.getPermissionChecker();
        // An empty name selects the default checker; otherwise the named Spring bean is fetched on
        // each call and used unchecked as a checker for T.
        return StringUtilities.isEmpty(name) ? MARKER_ACCESSOR
                : factory.getBean(name, AccessorPermissionChecker.class);
    }

    protected abstract Object internalGet(T object, Attribute attr);

    /**
     * Throws by default, so a limited get fails after a successful permission check unless a
     * subclass overrides this.
     */
    protected Object internalGet(T object, Attribute attr, Integer limit)
    {
        throw new UnsupportedOperationException();
    }

    protected abstract void internalSet(T object, Attribute attr, @Nullable Object value)
            throws UnsupportedOperationException;
}
