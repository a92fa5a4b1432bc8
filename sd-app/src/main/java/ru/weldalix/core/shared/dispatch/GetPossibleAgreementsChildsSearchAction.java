/*
 * Search form of the child-agreements action, answered with a
 * GetPossibleAgreementsChildsSearchResponse.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetPossibleAgreementsChildsSearchAction
    extends AbstractGetPossibleAgreementsChildsAction<GetPossibleAgreementsChildsSearchResponse>
{

    public GetPossibleAgreementsChildsSearchAction()
    {
        super();
    }

    public GetPossibleAgreementsChildsSearchAction(@Nullable String clientUUID,
            @Nullable IProperties filtrationProperties, @Nullable List<ClassFqn> possibleServiceCalls,
            String searchString, String actionUuid)
    {
        // The order changes here: this constructor takes searchString before actionUuid, but it
        // hands actionUuid to the parent first.
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, searchString);
    }

}
