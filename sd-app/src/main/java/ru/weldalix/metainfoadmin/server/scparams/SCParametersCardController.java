/*
 * Fills the read-only card of service call parameters and warns where existing data disagrees with
 * them. onLoad loads the parameters once and passes them through three steps. initCard puts
 * localized titles, flags and script bodies into the environment and shows a script row only when
 * its filter is on. initOrderAttention lists client classes whose defaults clash with the field
 * order. Unless the setting is Both, initInfoAttention reports open service calls and client
 * classes that clash with the agreement/service setting. Warning lists stop at four entries and
 * show at most three titles plus an "etc" text.
 */
package ru.weldalix.metainfoadmin.server.scparams;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.OperationHelper;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HCriterion;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HProperty;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.settings.AgreementServiceEditPrs;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.core.shared.settings.SCParameters;
import ru.weldalix.core.shared.settings.ScCaseFieldsOrderSettings;
import ru.weldalix.guic.server.controller.ICardController;
import ru.weldalix.guic.shared.components.PropertyList;
import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.environment.IUIEnvironment;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;

@Component("ru.weldalix.metainfoadmin.server.scparams.SCParametersCardController")
public class SCParametersCardController
        implements ICardController
{
    public SCParametersCardController()
    {
    }

    @Override
    public void onLoad(Publisher card, IUIEnvironment env)
    {
        SCParameters scParams = handlerUtils.getSettings().getScParameters();
        initCard(card, scParams, env);
        initOrderAttention(scParams,env);
        initInfoAttention(scParams,env);
    }

    /**
     * Returns a warning naming client classes whose default agreement and service do not fit the
     * setting, or null when none are found. Classes with no default agreement are skipped. A class
     * with no default service is flagged if the setting uses services, and one with a default
     * service is flagged if the setting uses agreements.
     */
    private String getAgsUnconformedClasses(SCParameters scParams)
    {
        AgreementServiceSetting setting = scParams.getAgreementServiceSetting();
        List<String> titles = Lists.newArrayList();
        for (MetaClass metaClass : getClientClasses()) {
            IProperties properties = metaClass.getProperties();
            Object agreement =
                    operationHelper.resolveDefaultValue(properties.getProperty("defaultClientAgreement"));
            if (agreement == null) {
                continue;
            }

            Object service =
                    operationHelper.resolveDefaultValue(properties.getProperty("defaultClientService"));
            // the class defaults do not match the configured agreement/service setting
            if ((service == null) ? setting.isWithServices() : setting.isWithAgreements()) {
                titles.add(metaClass.getTitle());
                // Stopping at the fourth match is enough, because toTitles shows three titles and
                // only needs to know that a fourth exists. With five matching classes the loop
                // ends at four, and the message lists three plus the "etc" text.
                if (titles.size() > 3) {
                    break;
                }
            }
        }

        if (!titles.isEmpty()) {
            String settingsTitle = messages.getMessage(setting.getTitleCode());
            String scTitles = toTitles(titles);
            return messages.getMessage("SCParametersMessages.unconformedClientMetaClassesMessage", settingsTitle,
                    scTitles);
        }

        return null;
    }

    /**
     * Collects the metaclasses whose class FQN is among the service call client types. It scans
     * all metaclasses and runs once per check, up to twice per card load.
     */
    private List<MetaClass> getClientClasses()
    {
        List<MetaClass> result = new ArrayList<>();

        for (MetaClass metaClass : metainfo.getMetaClasses()) {
            if (Constants.ServiceCall.CLIENT_TYPES.contains(metaClass.getFqn().fqnOfClass())) {
                result.add(metaClass);
            }
        }

        return result;
    }

    /**
     * Queries the titles of service calls that are not removed, not in state "closed", and whose
     * service field contradicts the setting: empty when services are used, filled otherwise.
     * Returns a warning, or null if none match.
     */
    private String getUnconformedServiceCalls(
            SCParameters scParams)
    {
        AgreementServiceSetting setting = scParams.getAgreementServiceSetting();

        HCriteria sc = HHelper.create().addSource(Constants.ServiceCall.FQN.toString());
        sc.addColumn(sc.getProperty("title"));

        HProperty service = sc.getProperty("service");
        HCriterion serviceRestriction =
                setting.isWithServices() ? HRestrictions.isNull(service) : HRestrictions.isNotNull(service);
        sc.add(serviceRestriction);
        sc.add(HRestrictions.eq(sc.getProperty("removed"), false));
        sc.add(HRestrictions.ne(sc.getProperty("state"), "closed"));
        // Four rows, one more than toTitles shows, tell it whether to add the "etc" text.
        sc.setMaxResults(4);

        List<String> titles = sc.createQuery(sf.getCurrentSession()).setCacheable(true).list();

        if (!titles.isEmpty()) {
            String settingsTitle = messages.getMessage(setting.getTitleCode());
            String scTitles = toTitles(titles);
            return messages.getMessage("SCParametersMessages.unconformedServiceCallsMessage", settingsTitle, scTitles);
        }

        return null;
    }

    private void initCard(Publisher card, SCParameters scParams, IUIEnvironment env)
    {
        ScCaseFieldsOrderSettings orderSettings = scParams.getOrderScSetting();
        env.setProperty("orderScSettings", messages.getMessage(orderSettings.getTitleCode()));

        AgreementServiceSetting agsSettings = scParams.getAgreementServiceSetting();
        env.setProperty("agreementServiceSetting", messages.getMessage(agsSettings.getTitleCode()));

        AgreementServiceEditPrs editPrs = scParams.getAgreementServiceEditPrs();
        env.setProperty("agreementServiceEditPrs", messages.getMessage(editPrs.getTitleCode()));

        env.setProperty("isFilterAgreements", scParams.isFilterAgreements());
        // A missing script is shown as null instead of being dereferenced.
        env.setProperty("agreementsFiltrationScript",
            scParams.getAgreementsFiltrationScript() == null ? null : scParams.getAgreementsFiltrationScript().getBody());

        env.setProperty("isFilterServices", scParams.isFilterServices());
        env.setProperty("servicesFiltrationScript",
            scParams.getServicesFiltrationScript() == null ? null : scParams.getServicesFiltrationScript().getBody());

        // Script rows are hidden when their filter is off, so a script shows only next to an
        // enabled filter.
        PropertyList propertyList = (PropertyList)card.getChild("info").getChild("info");
        propertyList.getChild("agreementsFiltrationScript").setVisible(scParams.isFilterAgreements());
        propertyList.getChild("servicesFiltrationScript").setVisible(scParams.isFilterServices());
    }

    private void initInfoAttention(SCParameters scParams, IUIEnvironment env)
    {
        // For Both, no check runs and no info attention is set.
        if (scParams.getAgreementServiceSetting() == AgreementServiceSetting.Both) {
            return;
        }
        
        String sc = getUnconformedServiceCalls(scParams);
        String mc = getAgsUnconformedClasses(scParams);

        // Either part is null when its check found nothing, and the two warnings go on separate
        // lines.
        String message = StringUtilities.join(Lists.newArrayList(sc, mc), "\n");
        env.setProperty("info#attention", message);
    }

    /**
     * Sets an order warning only when some client class clashes; otherwise order#attention is left
     * untouched. For example, with a case-first order, a class whose defaults give an agreement
     * but no case is flagged, while one giving both, or neither, is not.
     */
    private void initOrderAttention(SCParameters scParams, IUIEnvironment env)
    {
        ScCaseFieldsOrderSettings settings = scParams.getOrderScSetting();

        List<String> titles = Lists.newArrayList();
        for (MetaClass metaClass : getClientClasses()) {
            IProperties properties = metaClass.getProperties();
            Object agreement =
                    operationHelper.resolveDefaultValue(properties.getProperty("defaultClientAgreement"));

            Object service =
                    operationHelper.resolveDefaultValue(properties.getProperty("defaultClientService"));
            Object caseSc =
                    operationHelper.resolveDefaultValue(
                            properties.getProperty("defaultServiceCallClassFqn"));

            boolean isCaseNull = caseSc == null;
            boolean isAgsNull = agreement == null && service == null;
            // the class defaults only fill the field that the configured order does not put first
            if ((!settings.isCaseMain() && !isCaseNull && isAgsNull)
                    || (settings.isCaseMain() && isCaseNull && !isAgsNull)) {
                titles.add(metaClass.getTitle());
                if (titles.size() > 3) {
                    break;
                }
            }
        }
        if (!titles.isEmpty()) {
            String settingsTitle = messages.getMessage(settings.getTitleCode());
            String scTitles = toTitles(titles);
            String message =
                    messages.getMessage("SCParametersMessages.unconformedClientMetaClassesMessage", settingsTitle,
                            scTitles);
            env.setProperty("order#attention", message);
        }
    }

    /**
     * Joins at most the first three titles and, when there are more, appends a space and the
     * localized "etc" text. For titles A, B, C, D it returns the join of A, B, C followed by that
     * text.
     */
    private String toTitles(List<String> titles)
    {
        String res = StringUtilities.join(titles.subList(0, Math.min(3, titles.size())));
        res += (titles.size() > 3) ? " " + messages.getMessage("etc") : "";
        return res;
    }

    @Inject
    private HandlerUtils handlerUtils;
    @Inject
    private MessageFacade messages;
    @Inject @Named("sessionFactory")
    private SessionFactory sf;
    @Inject
    private MetainfoService metainfo;
    @Inject
    private OperationHelper operationHelper;
}
