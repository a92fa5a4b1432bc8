/*
 * Shared base for the agreement and service selection handlers. It holds the injected message
 * lookup, agreement helper, metainfo handler utilities and info service, and passes the action
 * class to its superclass constructor.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.TransactionalActionHandler;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsResponseBase;

/**
 * Класс-предок хендлеров получения соглашений, развернутой информации о соглашениях и списка объектов для выбора
 * с учетом структуры папки.
 */
public abstract class AbstractGetPossibleAgreementsActionHandler<A extends GetPossibleAgreementsAction<R>, R extends GetPossibleAgreementsResponseBase> extends
        TransactionalActionHandler<A, R>
{
    @Inject
    protected MessageFacade messages;
    @Inject
    protected AgreementServiceHelper helper;
    @Inject
    protected ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils metainfoHandlerUtils;
    /**
     * Besides building agreement and service info, subclasses use this service as a cache keyed by
     * the action UUID for the hierarchies and lists they build.
     */
    @Inject
    protected PossibleAgreementsInfoService possibleAgreementsInfoService;


    public AbstractGetPossibleAgreementsActionHandler(Class<A> actionType)
    {
        super(actionType);
    }
}
