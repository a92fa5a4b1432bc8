/*
 * Tree variant of the agreement list request. It adds no state, and each constructor forwards its
 * arguments unchanged to GetPossibleAgreementsListAction, so the paging, current-item and search
 * forms behave as in the parent. Only the class differs, which lets the dispatcher register a
 * separate handler for tree requests.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetPossibleAgreementsTreeListAction extends GetPossibleAgreementsListAction
{
    /**
     * GWT RPC rebuilds requests through a no-argument constructor, so this one has to stay. The
     * inherited state is left to the parent's no-argument constructor.
     */
    public GetPossibleAgreementsTreeListAction()
    {
    }

    /**
     * @param clientUUID
     *            - uuid клиентской сессии
     */
    public GetPossibleAgreementsTreeListAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, int start, int end, String actionUuid,
            boolean haveToReload)
    {
        // Paged form: start and end bound the requested window, and haveToReload is passed on for
        // the parent to interpret.
        super(clientUUID, filtrationProperties, possibleServiceCalls, start, end, actionUuid, haveToReload);
    }

    /**
     * @param clientUUID
     *            - uuid клиентской сессии
     */
    public GetPossibleAgreementsTreeListAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String actionUuid, IAgreementService currentItem)
    {
        // Carries the currently selected item instead of a range or a search string.
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, currentItem);
    }

    /**
     * @param clientUUID
     *            - uuid клиентской сессии
     */
    public GetPossibleAgreementsTreeListAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String searchString, String actionUuid)
    {
        // Search form: searchString takes the place of the start/end window.
        super(clientUUID, filtrationProperties, possibleServiceCalls, searchString, actionUuid);
    }
}
