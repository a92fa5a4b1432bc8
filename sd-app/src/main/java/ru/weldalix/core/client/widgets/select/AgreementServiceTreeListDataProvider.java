/*
 * Works like the list provider but sends the tree-list variant of the paged and search requests.
 * All paging, search and cache state is inherited unchanged.
 */
package ru.weldalix.core.client.widgets.select;

import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.sccase.agrserv.context.AgreementServiceContext;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsTreeListAction;

/** Установка дерева источников данных для связанных договоров\соглашений или услуги. */
public class AgreementServiceTreeListDataProvider extends AgreementServiceListDataProvider
{
    @Inject
    public AgreementServiceTreeListDataProvider(@Assisted AgreementServiceContext context)
    {
        super(context);
    }

    @Override
    protected GetPossibleAgreementsAction<GetPossibleAgreementsListResponse> createAction(int start,
            int end,
            IProperties filtrationProperties)
    {
        // Same arguments as the list version, including the reload flag, which is reset once it
        // has been read.
        return new GetPossibleAgreementsTreeListAction(context.getClientUuid(), filtrationProperties,
                context.getPossibleCases(), start, end, getTabId(), haveToReload());
    }

    @Override
    protected GetPossibleAgreementsAction<GetPossibleAgreementsListResponse> createSearchAction()
    {
        IProperties filtrationProperties = context.getFiltrationProperties();
        // The search string is read through its getter because the field belongs to the
        // superclass.
        return new GetPossibleAgreementsTreeListAction(context.getClientUuid(), filtrationProperties,
                context.getPossibleCases(), getSearchString(), getTabId());
    }
}
