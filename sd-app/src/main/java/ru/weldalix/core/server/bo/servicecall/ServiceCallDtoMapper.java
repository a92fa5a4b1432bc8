/*
 * Maps requests to DTOs. It adds two flags saying whether the request has a master mass problem
 * and whether it has slave problems. It also narrows which attributes a request linked to a master
 * problem may edit: attributes on the fixed blocked list and attributes its workflow profile marks
 * inheritable become read-only. The flags are set before the base mapper runs, and when trace
 * logging is on the whole step is timed and logged.
 */
package ru.weldalix.core.server.bo.servicecall;

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.DefaultMetaObjectToDtObjectMapper;
import ru.weldalix.core.server.mapper.MappingContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.AbstractDtObject;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Мэппер для заявки (ЗВ)
 *
 */
@Component
public class ServiceCallDtoMapper extends DefaultMetaObjectToDtObjectMapper<ServiceCall>
{
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(ServiceCallDtoMapper.class);

    /**
     * Создает экземпляр мэппинга
     */
    public ServiceCallDtoMapper()
    {
        super(ServiceCall.class);
    }

    @Override
    protected boolean getStateAttrVisibility(ServiceCall from, Map<String, StateSetting> stateSettings, Attribute attr,
                                             boolean edit)
    {
        boolean res = super.getStateAttrVisibility(from, stateSettings, attr, edit);
        // Only attributes the base rule finds visible, and only in edit mode, are narrowed
        // further; every other case keeps the base answer.
        if (res && edit)
        {
            MetaClass metaClass = attr.getMetaClass();
            Attribute masterAttr = metaClass.getAttribute("masterMassProblem");
            // A request without a master mass problem keeps the base answer.
            if (null == accessorHelper.getAttributeValueWithoutPermission(from, masterAttr))
            {
                return res;
            }
            // An attribute on the blocked list is never editable while a master mass problem is
            // set.
            if (Constants.INHERIT_MASSPROBLEM_BLOCKED_ATTRS.contains(attr.getCode()))
            {
                return false;
            }

            Attribute wfProfileAttr = metaClass.getAttribute("wfProfile");
            String wfProfileCode = (String)accessorHelper.getAttributeValueWithoutPermission(from, wfProfileAttr);
            // Example: if the profile lists priority as inheritable, priority is not editable and
            // other unblocked attributes stay editable. When no profile is found, nothing beyond
            // the blocked list is restricted.
            WfProfile wfProfile = metainfoService.getWorkflowProfile(from.getMetaClassId(), wfProfileCode);
            return wfProfile == null || !wfProfile.getInheritableAttributes().contains(attr.getCode());
        }

        return res;
    }

    @Override
    protected void processProperties(ServiceCall from, AbstractDtObject to, MappingContext mappingContext,
            MetaClass metaClass)
    {
        // Stays zero unless tracing is on, and is used only for the elapsed time in the trace log.
        long startTime = 0;
        if (LOG.isTraceEnabled())
        {
            startTime = System.currentTimeMillis();
            LOG.trace("Processing SC properties from: "+ from.getUUID() + "; Context: " + mappingContext);
        }

        try
        {
            // A null property set in the context means every property is wanted; otherwise each
            // flag is computed only when it is requested.
            if (mappingContext.getProperties() == null
                    || mappingContext.getProperties().getProperties().contains("hasMasterProblem"))
            {
                to.setProperty("hasMasterProblem", accessorHelper
                        .getAttributeValueWithoutPermission(from, "masterMassProblem") != null);
            }
            if (mappingContext.getProperties() == null
                    || mappingContext.getProperties().getProperties().contains("hasSlaveProblems"))
            {
                // True when the request has at least one entry in massProblemSlaves.
                to.setProperty("hasSlaveProblems", !((Collection<?>)accessorHelper
                    .getAttributeValueWithoutPermission(from,
                                               "massProblemSlaves", 1)).isEmpty());
            }
            // The base mapping runs inside try, so the traced time covers both flags and the base
            // mapping.
            super.processProperties(from, to, mappingContext, metaClass);
        }
        finally
        {

            // Sitting in finally, the timing line is logged even when mapping throws.
            if (LOG.isTraceEnabled())
            {
                LOG.trace("Processed(" + (System.currentTimeMillis() - startTime) + ") SC properties from: " +
                        from.getUUID() + "; Context: " + mappingContext);
            }
        }

    }
}
