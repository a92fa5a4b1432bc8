package ru.weldalix.objectlist.client.mode.active.criteria;

import com.google.common.base.Predicate;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.core.client.SecurityHelper;

/**
 * Непосредственно предикат, не зависит от списка
 */
@Singleton
public class IsLicensedPredicate implements Predicate<Void>
{
    @Inject
    private SecurityHelper securityHelper;

    /**
     * @see Predicate#apply(Object)
     * @return <code>true</code>, если текущий пользователь лицензирован
     */
    @Override
    public boolean apply(Void input)
    {
        // Read on every call rather than cached, so it always reflects the user current at that
        // moment.
        return securityHelper.getCurrentUser().isLicensed();
    }
}
