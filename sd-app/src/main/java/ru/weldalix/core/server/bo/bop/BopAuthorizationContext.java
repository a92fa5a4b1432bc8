package ru.weldalix.core.server.bo.bop;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.common.shared.utils.ForwardingProperties;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст авторизации для контекста объекта с доступом к начальным атрибутам.
 */
public class BopAuthorizationContext extends ForwardingProperties<IHasObjectBOContext<?>> implements AuthorizationContext
{

    /**
     * Объект субъекта авторизации до изменения
     */
    private DtObject oldSubject;

    /**
     * Конструктор
     *
     * @param bopContext - контекст объекта BOP
     * @param oldSubject - старый субъект авторизации
     */
    public BopAuthorizationContext(IHasObjectBOContext<?> bopContext, DtObject oldSubject)
    {
        // The BOP context is the delegate, so property reads and writes on this authorization
        // context go straight to it.
        super(bopContext);
        // Kept separately because the delegate holds the object after the change, while checks may
        // need the subject as it was before.
        this.oldSubject = oldSubject;
    }

    /** {@inheritDoc} */
    @Override
    public ClassFqn getFqn()
    {
        return getDelegate().getObjectFqn();
    }

    /** {@inheritDoc} */
    @Override
    public IProperties getInitialValues()
    {
        return getDelegate().getInitialValues();
    }

    /** {@inheritDoc} */
    @Override
    public Object getObject()
    {
        return getDelegate().getObject();
    }

    /** {@inheritDoc} */
    @Override
    public DtObject getOldSubject()
    {
        return oldSubject;
    }

    /**
     * {@inheritDoc}
     * 
     * @return null
     */
    @Override
    public AuthorizationContext getParent()
    {
        // There is no parent, so permission resolution stops at this context.
        return null;
    }

    /**
     * {@inheritDoc}
     * 
     * @return false
     */
    @Override
    public boolean isPermissionsCacheEnabled()
    {
        // Caching stays off, so every check is evaluated again against the current delegate state.
        return false;
    }

    /**
     * Вернет всегда FALSE, потому что кэш всегда отключен, а значит значение никогда не сохраняется.
     * 
     * @return false
     */
    @Override
    public Boolean getPermission(String permission)
    {
        // FALSE here means not cached, not denied; callers should only read it when caching is on.
        return Boolean.FALSE;
    }

    /**
     * Ничего не делает, потому что кэш всегда отключен, а значит значение не требуется сохранять.
     */
    @Override
    public void setPermission(String permission, boolean value)
    {
        // никуда не записывает значение, потому что кэш отключен
    }

}
