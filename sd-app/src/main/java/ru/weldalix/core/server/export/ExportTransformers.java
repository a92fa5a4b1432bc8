/*
 * Returns a function that takes a meta class, clears references in it to objects this database
 * lacks, and returns the same instance. For each workflow state with a responsible parameter, an
 * unknown employee or team uuid resets the state to the current-responsible strategy. For client
 * types, an unknown default agreement clears the agreement, service and service-call class
 * defaults, and an unknown default service clears that default alone. Each existence check goes
 * through the injected prefix object loader.
 */
package ru.weldalix.core.server.export;

import com.google.common.base.Function;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.EntityReference;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.shared.elements.wf.EmployeeStateResponsibleParam;
import ru.weldalix.metainfo.shared.elements.wf.StateResponsible;

@Component
public class ExportTransformers
{
    @Inject
    private IPrefixObjectLoaderService loader;

    private class MetaClassImportTransformer implements Function<MetaClass, MetaClass>
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public MetaClass apply(MetaClass mc)
        {
            // сбрасываем ответственного в текущего, если в воркфлоу указан несуществующий сотрудник или команда
            if (mc.getWorkflow() != null)
            {
                for (State state : mc.getWorkflow().getState())
                {
                    StateResponsible responsible = state.getResponsible();
                    if (responsible != null && responsible.getParam() != null)
                    {
                        // The parameter is cast to the employee kind, and the employee and the
                        // team are each checked; either missing one resets the state.
                        EmployeeStateResponsibleParam param = (EmployeeStateResponsibleParam)responsible.getParam();
                        resetResponsibleIfNotExist(state, param.getEmployee());
                        resetResponsibleIfNotExist(state, param.getTeam());
                    }
                }
            }
            //Проверяем defaultClientAgreement, defaultClientService
            if (Constants.ServiceCall.CLIENT_TYPES.contains(mc.getFqn().fqnOfClass()))
            {
                IProperties properties = mc.getProperties();
                EntityReference property = properties != null ? (EntityReference)properties.getProperty("defaultClientAgreement") : null;
                if (property != null)
                {
                    // An unknown agreement clears all three client defaults together.
                    if(!loader.isObjectExists(property.getUUID()))
                    {
                        properties.setProperty("defaultClientAgreement", null);
                        properties.setProperty("defaultClientService", null);
                        properties.setProperty("defaultServiceCallClassFqn", null);
                    }
                }
                // This is re-read after the block above, so when the agreement was missing this
                // value is already null and the check is skipped; otherwise only an unknown
                // service is cleared.
                property = properties != null ? (EntityReference)properties.getProperty("defaultClientService") : null;
                if (property != null && !loader.isObjectExists(property.getUUID()))
                {
                    properties.setProperty("defaultClientService", null);
                }
            }
            return mc;
        }
    }

    public Function<MetaClass, MetaClass> metaClassImportTransformer()
    {
        return new MetaClassImportTransformer();
    }

    /**
     * A null value is ignored, and any non-null uuid that the loader cannot find replaces the
     * responsible.
     */
    private void resetResponsibleIfNotExist(State state, String value)
    {
        if (value != null && !loader.isObjectExists(value))
        {
            state.setResponsible(new StateResponsible("currentResponsibleStrategy"));
        }
    }

}
