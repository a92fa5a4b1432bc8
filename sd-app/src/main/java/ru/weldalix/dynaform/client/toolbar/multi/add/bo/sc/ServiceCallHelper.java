/*
 * Reads service-call settings from the synchronous metainfo service. It applies a client
 * metaclass's default agreement, service and case to the object being created.
 * updateDefaultAgreement does nothing when no client metaclass is given.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.bo.sc;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.elements.MetaClass;

public class ServiceCallHelper
{
    @Inject
    private MetainfoServiceSync metainfoService;

    public AgreementServiceSetting getAgreementServiceSettings()
    {
        Settings settings = metainfoService.getSettings();
        return settings.getScParameters().getAgreementServiceSetting();
    }

    /**
     * Проставляет значения договора и услуги для заводимого обращения от переданного значения клиента
     * @param context текущий контекст
     * @param clientMetainfo мета класс клиента (est. Employee)
     * @param updateAgreementAndCase обновлять ли значения метаклас обращения или договора даже если значения имеются
     */
    public void updateDefaultAgreement(FormContext context, MetaClass clientMetainfo, boolean updateAgreementAndCase)
    {
        if (null != clientMetainfo)
        {
            IProperties cmcProps = clientMetainfo.getProperties();

            // Agreement and service are written together, and only when forced or when the
            // agreement is empty, so an existing agreement also keeps its existing service.
            if (updateAgreementAndCase
                    || ObjectUtils.isEmpty((Object) context.getObject().getProperty("agreement")))
            {
                Object defaultAgreement = cmcProps.getProperty("defaultClientAgreement");
                Object defaultService = cmcProps.getProperty("defaultClientService");
                AgreementServiceSetting setting = getAgreementServiceSettings();
                // The agreement is cleared when the client has no default service and agreements
                // are off; otherwise the default agreement is set, possibly null. Example: with
                // services only, default service S and default agreement null, the result is
                // agreement null and service S.
                if (null == defaultService && !setting.isWithAgreements())
                {
                    context.getObject().setProperty("agreement", null);
                }
                else
                {
                    context.getObject().setProperty("agreement", defaultAgreement);
                }
                // The service is left untouched when services are switched off.
                if (setting.isWithServices())
                {
                    context.getObject().setProperty("service", defaultService);
                }
            }
            // The case is checked separately from the agreement, so it can be filled even when the
            // agreement was already set.
            if (updateAgreementAndCase
                    || ObjectUtils.isEmpty((Object) context.getObject().getProperty("metaClass")))
            {
                context.getObject().setProperty("metaClass",
                        cmcProps.getProperty("defaultServiceCallClassFqn"));
            }

        }
    }
}
