/*
 * Builds the agreement tree as a flat list in which each agreement is followed by its services. An
 * agreement is listed when agreements are enabled in settings or when it has at least one service.
 * Its services follow only if services are enabled, and only those that pass the possible-call
 * check. Agreement items join the selectable set only when isSelectable allows it, while every
 * listed service item joins it.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsTreeListAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Хендлер получения дерева соглашений, как он установлено в настройках
 * 
 */
@Component
public class GetPossibleAgreementsTreeListActionHandler extends
        AbstractGetPossibleAgreementsListActionHandler<GetPossibleAgreementsTreeListAction>
{

    public GetPossibleAgreementsTreeListActionHandler()
    {
        super(GetPossibleAgreementsTreeListAction.class);
    }

    @Override
    protected List<IAgreementService> formList(GetPossibleAgreementsTreeListAction action,
            Set<IAgreementService> selectableItems)
    {
        List<IAgreementService> result = Lists.newArrayList();

        PossibleAgreementsInfoServiceImpl.AgreementServiceInfo info = possibleAgreementsInfoService
                .getAgreementServiceInfo(action);
        AgreementServiceSetting settings = metainfoHandlerUtils.getSettings().getScParameters()
                .getAgreementServiceSetting();
        Map<String, DtObject> agreements = info.agreementsDto;
        Map<String, DtObject> services = info.servicesDto;

        for( DtObject agreement : helper.getSorted(agreements) )
        {
            // Services are fetched before the visibility check, because an agreement with services
            // is still listed when agreements are disabled.
            ArrayList<DtObject> agServices = helper.getSortedServices(agreement, services);

            // With agreements disabled, an agreement with no services is skipped, while one with
            // two services is listed with false passed to the item.
            if( settings.isWithAgreements() || !ObjectUtils.isEmpty(agServices) )
            {
                // The setting is passed into the item, and the item's isSelectable then decides
                // below whether it can be picked.
                AgreementServiceItem item = new AgreementServiceItem(agreement, settings.isWithAgreements(),
                        0);

                result.add(item);

                if( item.isSelectable() )
                {
                    selectableItems.add(item);
                }

                // With services disabled, the agreement is listed alone, even though its services
                // were used to decide whether it is shown.
                if( settings.isWithServices() )
                {
                    for( DtObject service : agServices )
                    {
                        // Services lacking any of the action's possible service calls are skipped,
                        // but they do not hide their agreement.
                        if( helper.hasPosibleCases(action.getPossibleServiceCalls(), service) )
                        {
                            IAgreementService serviceItem = new AgreementServiceItem(agreement, service,
                                    1);
                            // Service rows are added right after their agreement, which keeps the
                            // tree order in the flat list.
                            result.add(serviceItem);
                            selectableItems.add(serviceItem);
                        }
                    }
                }
            }

        }
        return result;
    }
}
