/*
 * Concrete child-agreements action bound to GetPossibleAgreementsListResponse. Each constructor
 * passes its arguments unchanged and in the same order to
 * AbstractGetPossibleAgreementsChildsAction, whose overloads decide what is stored.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetPossibleAgreementsChildsAction
    extends AbstractGetPossibleAgreementsChildsAction<GetPossibleAgreementsListResponse>
{

    public GetPossibleAgreementsChildsAction()
    {
        super();
    }

    /**
     * Only this overload takes a parent item; it is passed first, followed by the common fields
     * and then start, end, actionUuid and haveToReload.
     */
    public GetPossibleAgreementsChildsAction(IAgreementService parent, @Nullable String clientUUID,
            @Nullable IProperties filtrationProperties, @Nullable List<ClassFqn> possibleServiceCalls, int start,
            int end, String actionUuid, boolean haveToReload)
    {
        super(parent, clientUUID, filtrationProperties, possibleServiceCalls, start, end, actionUuid, haveToReload);
    }

    public GetPossibleAgreementsChildsAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String actionUuid, boolean haveToReload)
    {
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, haveToReload);
    }

    /**
     * Passes currentItem in the position where the previous overload passes the haveToReload flag.
     */
    public GetPossibleAgreementsChildsAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String actionUuid, IAgreementService currentItem)
    {
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, currentItem);
    }
}
