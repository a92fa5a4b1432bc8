/*
 * Builds the flat agreement/service list: an optional titled agreements section, followed by an
 * optional titled services section. formList adds every item the user can pick to the supplied
 * selectableItems set; title items are never added to it. A section appears only when its setting
 * is enabled and its sorted source collection is not empty.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.content.sccase.agrserv.item.ServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.TitleItem;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsListAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;

/**
 * Хендлер получения простого списка соглашений / услуг.
 * 
 */
@Component
public class GetPossibleAgreementsListActionHandler extends
        AbstractGetPossibleAgreementsListActionHandler<GetPossibleAgreementsListAction>
{

    public GetPossibleAgreementsListActionHandler()
    {
        super(GetPossibleAgreementsListAction.class);
    }

    @Override
    protected List<IAgreementService> formList(GetPossibleAgreementsListAction action,
            Set<IAgreementService> selectableItems)
    {
        List<IAgreementService> result = Lists.newArrayList();

        PossibleAgreementsInfoServiceImpl.AgreementServiceInfo info = possibleAgreementsInfoService
                .getAgreementServiceInfo(action);

        AgreementServiceSetting settings = metainfoHandlerUtils.getSettings().getScParameters()
                .getAgreementServiceSetting();

        // Agreements are sorted by the helper before they are listed.
        Collection<DtObject> agreements = helper.getSorted(info.agreementsDto);

        // Both checks are needed: a section is enabled but empty gets no header.
        if( !agreements.isEmpty() && settings.isWithAgreements() )
        {
            result.add(new TitleItem("agreements", messages.getMessage("agreements")));

            for( DtObject agreement : agreements )
            {
                // Each agreement is both listed and made selectable.
                IAgreementService item = new AgreementServiceItem(agreement, 1);
                result.add(item);
                selectableItems.add(item);
            }
        }

        // Services are sorted separately from agreements and listed after them.
        Collection<DtObject> services = helper.getSorted(info.servicesDto);

        if( !services.isEmpty() && settings.isWithServices() )
        {
            result.add(new TitleItem("services", messages.getMessage("services")));

            for( DtObject service : services )
            {

                // A service that has none of the action's possible service calls is skipped, so no
                // rows are added for it.
                if( !helper.hasPosibleCases(action.getPossibleServiceCalls(), service) )
                {
                    continue;
                }

                // A service appears once for each agreement that getSortedAgreements returns for
                // it: a service with two such agreements gives two ServiceItem rows.
                for( DtObject agreement : helper.getSortedAgreements(service, info.agreementsDto) )
                {
                    IAgreementService item = new ServiceItem(agreement, service, 1);
                    result.add(item);
                    selectableItems.add(item);
                }
            }
        }

        return result;
    }
}
