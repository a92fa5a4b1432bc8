/*
 * Marks a security action that carries a set of attribute codes and always reports itself as
 * hardcoded; both copy methods take the immutable copy built by the parent class and give it a
 * fresh set of attribute codes.
 */
package ru.weldalix.metainfo.server.spi.elements.sec;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

import ru.weldalix.metainfo.shared.elements.sec.SecAction;

/**
 * Метаинформация - Действие безопастности.
 */
@NotThreadSafe
public class SecActionImpl extends MarkerImpl implements SecAction
{
    private static final long serialVersionUID = 0L;
    /**
     * Коды атрибутов.
     */
    protected Set<String> attrCodes = Collections.emptySet();

    /**
     * Создает действие безопастности с заданным кодом.
     * 
     * @param code Код.
     */
    public SecActionImpl(SecDomainImpl domain, String code)
    {
        super(domain, code);
    }

    @Override
    public MarkerImpl createOverrideCopy(SecDomainImpl domain, MarkerImpl override)
    {
        // The cast requires the parent to build the copy as an ImmutableSecAction, the type that
        // createImmutableInstance returns.
        ImmutableSecAction secAction = (ImmutableSecAction)super.createOverrideCopy(domain, override);
        SecActionImpl overrideAction = (SecActionImpl)override;
        // The attribute codes come from the override, not from this action, and are copied so that
        // later changes to either set do not reach the copy.
        secAction.attrCodes = Sets.newHashSet(overrideAction.attrCodes);
        return secAction;
    }

    /**
     * Возвращает коды атрибутов.
     * 
     * @return Коды атрибутов.
     */
    public Set<String> getAttributeCodes()
    {
        // Returns a fresh set each time, so callers cannot change the stored codes.
        return Sets.newHashSet(attrCodes);
    }

    @Override
    public MarkerImpl immutableDomainCopy(SecDomainImpl secDomain)
    {
        ImmutableSecAction secAction = (ImmutableSecAction)super.immutableDomainCopy(secDomain);
        secAction.attrCodes = Sets.newHashSet(attrCodes);
        return secAction;
    }

    @Override
    public boolean isHardcoded()
    {
        return true;
    }

    /**
     * Устанавливает коды атрибутов.
     * 
     * @param attrCodes Коды атрибутов.
     */
    public void setAttributeCodes(Set<String> attrCodes)
    {
        // Copies the argument; a null set throws.
        this.attrCodes = Sets.newHashSet(attrCodes);
    }

    @Override
    protected ImmutableSecAction createImmutableInstance(SecDomainImpl secDomain)
    {
        return new ImmutableSecAction(secDomain, code);
    }
}
