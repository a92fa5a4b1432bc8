/*
 * Generic dispatch action that requests possible agreements and is typed by the response subclass
 * R it expects. It carries a nullable client UUID, filtration properties and a list of
 * service-call class FQNs, plus an action UUID, a search string, a reload flag, a start/end pair
 * and a current IAgreementService item. Every constructor except the protected one funnels through
 * the three-argument constructor, and each overload then sets only its own subset of the extra
 * fields. The fields it does not set keep their defaults of null, false or 0.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.metainfo.shared.ClassFqn;

public class GetPossibleAgreementsAction<R extends GetPossibleAgreementsResponseBase> implements Action<R>
{
    @CheckForNull
    private String clientUUID;

    @CheckForNull
    private IProperties filtrationProperties;

    @CheckForNull
    private ArrayList<ClassFqn> possibleServiceCalls;

    /** UUID акции
     */
    private String actionUuid;

    /** Путь к найденному объекта при поиске
     */
    private String searchString = null;

    /**
     * Stays false unless a constructor that takes haveToReload is used; the search constructor
     * never sets it.
     */
    private boolean haveToReload = false;

    /**
     * Both stay 0 unless the constructor that takes start and end is used.
     */
    private int start = 0;
    private int end = 0;

    /**
     * Set only by the constructor that takes an IAgreementService; null otherwise.
     */
    private IAgreementService currentItem = null;

    public GetPossibleAgreementsAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties, @Nullable List<ClassFqn> possibleServiceCalls)
    {
        super();
        this.clientUUID = clientUUID;
        this.filtrationProperties = filtrationProperties;
        // The field is typed ArrayList, so the given List goes through CollectionUtils.asArrayList
        // before it is stored.
        this.possibleServiceCalls = CollectionUtils.asArrayList(possibleServiceCalls);
    }

    /**
     * Chains through the five-argument constructor for actionUuid and haveToReload, then adds
     * start and end; searchString and currentItem stay null.
     */
    public GetPossibleAgreementsAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, int start, int end, String actionUuid, boolean haveToReload)
    {
        this(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, haveToReload);
        this.start = start;
        this.end = end;
    }

    public GetPossibleAgreementsAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String actionUuid, boolean haveToReload)
    {
        this(clientUUID, filtrationProperties, possibleServiceCalls);
        this.actionUuid = actionUuid;
        this.haveToReload = haveToReload;
    }

    /**
     * Same as the five-argument reload constructor but also records currentItem; start and end
     * stay 0.
     */
    public GetPossibleAgreementsAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String actionUuid, IAgreementService currentItem,
            boolean haveToReload)
    {
        this(clientUUID, filtrationProperties, possibleServiceCalls);
        this.actionUuid = actionUuid;
        this.haveToReload = haveToReload;
        this.currentItem = currentItem;
    }

    /**
     * Search variant: searchString comes before actionUuid, and both are Strings, so swapped
     * arguments still compile; haveToReload stays false here.
     */
    public GetPossibleAgreementsAction(@Nullable String clientUUID, @Nullable IProperties filtrationProperties,
            @Nullable List<ClassFqn> possibleServiceCalls, String searchString, String actionUuid)
    {
        this(clientUUID, filtrationProperties, possibleServiceCalls);
        this.actionUuid = actionUuid;
        this.searchString = searchString;
    }

    protected GetPossibleAgreementsAction()
    {
        super();
    }

    public String getActionUuid()
    {
        return actionUuid;
    }

    @CheckForNull
    public String getClientUUID()
    {
        return clientUUID;
    }

    public IAgreementService getCurrentItem()
    {
        return currentItem;
    }

    public int getEnd()
    {
        return end;
    }

    @CheckForNull
    public IProperties getFiltrationProperties()
    {
        return filtrationProperties;
    }

    @CheckForNull
    public ArrayList<ClassFqn> getPossibleServiceCalls()
    {
        return possibleServiceCalls;
    }

    public String getSearchString()
    {
        return searchString;
    }

    public int getStart()
    {
        return start;
    }

    public boolean haveToReload()
    {
        return haveToReload;
    }

    @CheckForNull
    public void setPossibleServiceCalls(ArrayList<ClassFqn> possibleServiceCalls)
    {
        // пустой список хранится как null
        if (CollectionUtils.isEmpty(possibleServiceCalls))
        {
            this.possibleServiceCalls = null;
            return;
        }
        // A non-empty list is stored by reference, so later changes the caller makes to it show
        // through this action.
        this.possibleServiceCalls = possibleServiceCalls;
    }
}
