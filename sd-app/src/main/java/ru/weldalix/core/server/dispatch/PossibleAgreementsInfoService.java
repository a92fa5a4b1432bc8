/*
 * Contract for computing the possible agreements and services for an action, plus a keyed cache
 * with get, put and remove.
 */
package ru.weldalix.core.server.dispatch;

import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;

/**
 * Кэш возможных службы и соглашения
 *
 */
public interface PossibleAgreementsInfoService
{
    PossibleAgreementsInfoServiceImpl.AgreementServiceInfo getAgreementServiceInfo(
            GetPossibleAgreementsAction<?> action);

    Object getFromCache(Object key);

    void putInCache(Object key, Object value);

    void release(Object key);
}
