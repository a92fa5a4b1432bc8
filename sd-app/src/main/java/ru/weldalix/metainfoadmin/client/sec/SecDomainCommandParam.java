/*
 * Extends a command parameter with an optional security domain so edit commands can open
 * domain-scoped dialogs. Instances are built through assisted injection from a value source, a
 * callback and a nullable domain. cloneIt copies all three into a new instance, so clones keep the
 * domain.
 */
package ru.weldalix.metainfoadmin.client.sec;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;

/**
 * Параметр для хранения значения и домена для команды
 * 
 * @param <T> тип значения для хранения
 */
public class SecDomainCommandParam<T> extends CommandParam<T, T>
{
    @CheckForNull
    private SecDomain domain;

    /**
     * Конструктор.
     * 
     * @param value
     *            - объект
     * @param callback
     *            - callback
     * @param domain
     *            - домен
     */
    @Inject
    public SecDomainCommandParam(@Nullable @Assisted FactoryParam.ValueSource<T> value,
            @Assisted AsyncCallback<T> callback, @Nullable @Assisted SecDomain domain)
    {
        super(value, callback);
        // The domain may be null, which is why getDomain is marked CheckForNull.
        this.domain = domain;
    }

    @Override
    public <V extends FactoryParam<T, T>> V cloneIt()
    {
        // The cast is unchecked: the result is always a SecDomainCommandParam whatever V the
        // caller expects, and the clone shares the same domain reference.
        return (V)new SecDomainCommandParam<>(getValueSource(), getCallback(), getDomain());
    }

    @CheckForNull
    public SecDomain getDomain()
    {
        return domain;
    }

    public void setDomain(SecDomain domain)
    {
        this.domain = domain;
    }
}
