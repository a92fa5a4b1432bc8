/*
 * Converts report parameters and report values between the form kept in meta storage and the form
 * used at run time. beforeSerialize reduces DtObject values to UUID strings and wraps each value
 * in AnyType, and afterDeserialize unwraps AnyType again; ReportsStorageServiceImpl applies the
 * first before saving and the second on every read. The swapUuidToDtObject methods go the other
 * way, turning UUID strings into SimpleDtObject values loaded through the prefix object loader.
 * That loader is fetched from the Spring context only when a ContextRefreshedEvent arrives, so
 * UUID lookups need the context to have been refreshed first.
 */
package ru.weldalix.reports.server.spi;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.DateWithoutTimeDto;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.store.AnyType;
import ru.weldalix.reports.server.objects.HasReportValues;
import ru.weldalix.reports.server.objects.ReportValue;
import ru.weldalix.reports.shared.HasParameters;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;
import ru.weldalix.reports.shared.ReportTemplatesContainer;

@Component
public class ReportsStorageUtils implements ApplicationListener<ContextRefreshedEvent>
{
    /**
     * Parameter types whose value is a single object reference, held either as a UUID string or as
     * a DtObject.
     */
    private static final Set<String> UUID_TYPES = ImmutableSet.of("object", "catalogItem");
    /**
     * Parameter types whose value is a collection of object references.
     */
    private static final Set<String> MULTY_UUID_TYPES = ImmutableSet.of("boLinks", "catalogItemSet");

    @Inject
    SpringContext context;

    /**
     * Null until onApplicationEvent runs, so getDtObject cannot be used before the context
     * refresh.
     */
    IPrefixObjectLoaderService loader;

    public HasParameters afterDeserialize(HasParameters container)
    {
        for (ReportParameter parameter : container.getParameters())
        {
            // Unwraps the AnyType stored by beforeSerialize back into the plain value.
            Object value = AnyType.extractValue(parameter.getValue());
            parameter.setValue(value);
        }
        return container;
    }

    public HasReportValues afterDeserialize(HasReportValues container)
    {
        for (ReportValue reportValue : container.getReportValues())
        {
            Object value = AnyType.extractValue(reportValue.getValue());
            reportValue.setValue(value);
        }
        return container;
    }

    /**
     * Each template goes through the matching afterDeserialize overload, and the same container is
     * returned after being changed in place.
     */
    public ReportTemplatesContainer afterDeserialize(ReportTemplatesContainer container)
    {
        for (ReportTemplate template : container.getTemplates())
            afterDeserialize(template);
        return container;
    }

    public HasParameters beforeSerialize(HasParameters container)
    {
        for (ReportParameter parameter : container.getParameters())
        {
            swapDtObjectToUuid(parameter);
            // Wrapping comes after the DtObject swap, so the stored AnyType holds UUID strings
            // rather than whole objects.
            AnyType any = AnyType.make(parameter.getValue());
            parameter.setValue(any);
        }
        return container;
    }

    public void beforeSerialize(HasReportValues container)
    {
        for (ReportValue reportValue : container.getReportValues())
        {
            swapDtObjectToUuid(reportValue);
            AnyType any = AnyType.make(reportValue.getValue());
            reportValue.setValue(any);
        }
    }

    public ReportTemplatesContainer beforeSerialize(ReportTemplatesContainer container)
    {
        for (ReportTemplate template : container.getTemplates())
        {
            // The XML template file is cleared before storing, and afterDeserialize does not
            // restore it.
            template.setXmlTemplateFile(null);
            beforeSerialize(template);
        }
        return container;

    }

    /**
     * Builds a new list of per-value clones, so later edits to the result do not touch the
     * container's values.
     */
    public ArrayList<ReportValue> cloneValues(HasReportValues container)
    {
        ArrayList<ReportValue> result = Lists.newArrayList();
        for (ReportValue value : container.getReportValues())
        {
            result.add(value.clone());
        }
        return result;
    }

    public void normalizeDateAttr(ReportTemplate rt)
    {
        // Only "date" parameters with a non-null value are wrapped, and that value must be a Date,
        // otherwise the cast throws ClassCastException.
        for (ReportParameter param : rt.getParameters())
            if ("date".equals(param.getType()) && param.getValue() != null)
                param.setValue(new DateWithoutTimeDto((Date) param.getValue()));
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event)
    {
        this.loader = context.getBean(IPrefixObjectLoaderService.class);
    }

    public void swapUuidToDtObject(ArrayList<ReportParameter> parameters)
    {
        // A non-empty UUID string for a single-object type is resolved through the loader.
        for (ReportParameter parameter : parameters)
            if (UUID_TYPES.contains(parameter.getType()) && parameter.getValue() instanceof String &&
                    !StringUtilities.isEmpty((String) parameter.getValue()))
            {
                String uuid = (String) parameter.getValue();
                parameter.setValue(getDtObject(uuid));
            }
            else if (UUID_TYPES.contains(parameter.getType()) && parameter.getValue() instanceof ScriptDtObject &&
                    !StringUtilities.isEmpty(parameter.getValue().toString()))
            {
                ScriptDtObject scriptDtObject = (ScriptDtObject) parameter.getValue();
                parameter.setValue(getDtObjectFromScriptDtObject(scriptDtObject));
            }
            else if (MULTY_UUID_TYPES.contains(parameter.getType()) && parameter.getValue() instanceof Collection)
            {
                // Non-string elements map to null and are filtered out afterwards.
                Function<Object, SimpleDtObject> getDtObjectByUUIDFunction = new Function<Object, SimpleDtObject>()
                {
                    @Override
                    public SimpleDtObject apply(Object input)
                    {
                        if (input instanceof String)
                        {
                            String uuid = (String) input;
                            return getDtObject(uuid);
                        }
                        return null;
                    }
                };
                Collection<SimpleDtObject> objects = FunctionalIterables.make((Collection<?>) parameter.getValue())
                        .<SimpleDtObject> transform(getDtObjectByUUIDFunction).filter(
                                new CollectionUtils.NotNullPredicate()).toCollection();
                // An empty result keeps the original value. For example, ["uuid", someDto] becomes
                // [resolved uuid], but [someDto] alone stays unchanged.
                if (!objects.isEmpty())
                    parameter.setValue(objects);
            }
    }

    public void swapUuidToDtObject(HasParameters container)
    {
        swapUuidToDtObject(container.getParameters());
    }

    public void swapUuidToDtObject(HasReportValues container)
    {
        // Parameter types are not consulted here; any value that passes isUuid is resolved.
        for (ReportValue reportValue : container.getReportValues())
            if (isUuid(reportValue.getValue()))
            {
                String uuid = (String) reportValue.getValue();
                reportValue.setValue(getDtObject(uuid));
            }
    }

    private SimpleDtObject getDtObject(String uuid)
    {
        // The loader must return a non-null object that implements ITitled, otherwise this throws.
        // Metainfo is set only for AbstractCasedBO objects.
        IUUIDIdentifiable object = loader.get(uuid);
        SimpleDtObject dtObject = new SimpleDtObject();
        dtObject.setUUID(object.getUUID());
        dtObject.setTitle(((ITitled) object).getTitle());
        if (object instanceof AbstractCasedBO)
            dtObject.setMetainfo(((AbstractCasedBO) object).getMetaClass());
        return dtObject;
    }

    private SimpleDtObject getDtObjectFromScriptDtObject(ScriptDtObject scriptDtObject)
    {
        SimpleDtObject dtObject = new SimpleDtObject();
        dtObject.setUUID(scriptDtObject.getUUID());
        dtObject.setTitle(scriptDtObject.getTitle());
        dtObject.setMetainfo(scriptDtObject.getMetainfo());
        return dtObject;
    }

    private Collection<String> getUUIDsFromValue(Object value)
    {
        // A non-collection gives an empty set. Elements that SAFE_UUID_EXTRACTOR maps to null are
        // dropped.
        if(value instanceof Collection)
        {
            Collection<String> uuids = FunctionalIterables.make((Iterable<?>) value)
                    .transform(UuidHelper.SAFE_UUID_EXTRACTOR).filter(new CollectionUtils.NotNullPredicate())
                    .toCollection();
            return uuids;
        }
        return Collections.emptySet();
    }

    private boolean isUuid(Object value)
    {
        // True only for a String whose id part and prefix, as split by UuidHelper, are both
        // non-blank.
        return value instanceof String && !StringUtilities.isEmptyTrim(UuidHelper.toIdStr((String) value)) &&
                !StringUtilities.isEmptyTrim(UuidHelper.toPrefix((String) value));
    }

    private void swapDtObjectToUuid(ReportParameter parameter)
    {
        // Values of parameter types outside both sets are left untouched.
        if (UUID_TYPES.contains(parameter.getType()) && parameter.getValue() instanceof DtObject)
        {
            DtObject oldValue = (DtObject) parameter.getValue();
            parameter.setValue(oldValue.getUUID());
        }
        else if (MULTY_UUID_TYPES.contains(parameter.getType()))
        {
            Collection<String> uuids = getUUIDsFromValue(parameter.getValue());
            // The value is replaced only if at least one UUID was extracted, so a collection with
            // no extractable UUIDs stays as it was.
            if(!uuids.isEmpty())
                parameter.setValue(uuids);
        }
    }

    private void swapDtObjectToUuid(ReportValue reportValue)
    {
        // No type check is made for report values: any DtObject becomes its UUID, and any
        // collection is reduced to the UUIDs it yields.
        if (reportValue.getValue() instanceof DtObject)
        {
            DtObject oldValue = (DtObject) reportValue.getValue();
            reportValue.setValue(oldValue.getUUID());
        }
        else
        {
            Collection<String> uuids = getUUIDsFromValue(reportValue.getValue());
            if(!uuids.isEmpty())
                reportValue.setValue(uuids);
        }
    }
}
