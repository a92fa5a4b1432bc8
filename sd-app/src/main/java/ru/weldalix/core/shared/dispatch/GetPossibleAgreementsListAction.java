/*
 * List form of GetPossibleAgreementsAction, fixed to GetPossibleAgreementsListResponse; its
 * constructors only forward to the parent's overloads.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetPossibleAgreementsListAction extends GetPossibleAgreementsAction<GetPossibleAgreementsListResponse>
{

    public GetPossibleAgreementsListAction()
    {
        super();
    }

    /**
     * Forwards all seven values in order to the parent's paging constructor, which sets start,
     * end, actionUuid and haveToReload.
     */
    public GetPossibleAgreementsListAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, int start, int end, String actionUuid, boolean haveToReload)
    {
        super(clientUUID, filtrationProperties, possibleServiceCalls, start, end, actionUuid, haveToReload);
    }

    /**
     * Always passes true for haveToReload, because the parent's currentItem constructor needs the
     * flag and this overload does not take one.
     */
    public GetPossibleAgreementsListAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String actionUuid, IAgreementService currentItem)
    {
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, currentItem, true);
    }

    /**
     * The parameter order matches the parent's search constructor, searchString then actionUuid,
     * so the arguments pass straight through.
     */
    public GetPossibleAgreementsListAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String searchString, String actionUuid)
    {
        super(clientUUID, filtrationProperties, possibleServiceCalls, searchString, actionUuid);
    }

}
