/*
 * Expands a single-object report value into five plain parameters: the object itself under the
 * parameter's code, and its title, code, UUID and numeric id under the suffixes _title, _code,
 * _uuid and _id. A business object is used as given, while a DTO is reloaded by UUID through the
 * loader taken from the Spring context at class initialization.
 */
package ru.weldalix.reports.server.parameters;

import com.google.common.collect.Lists;

import java.util.Collection;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;
import org.pentaho.reporting.engine.classic.core.parameters.PlainParameter;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.bo.AbstractBO;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Поставщик описаний параметров типа "object".<br>
 */
public class ObjectParameterDefinitionProvider implements ParameterDefinitionsProvider
{
    /**
     * Единственный экземпляр {@link ObjectParameterDefinitionProvider}.
     */
    static final ObjectParameterDefinitionProvider INSTANCE = new ObjectParameterDefinitionProvider();

    /**
     * Загрузчик объектов.
     */
    static final IPrefixObjectLoaderService loader = SpringContext.getInstance().getBean(
            IPrefixObjectLoaderService.class);

    @Override
    public Collection<ParameterDefinitionEntry> getParameterDefinitions(ReportParameter parameter)
    {
        IUUIDIdentifiable obj;
        // The value must be an AbstractBO, a DtObject or null; any other type fails the DtObject
        // cast.
        if (parameter.getValue() instanceof AbstractBO)
        {
            obj = (IUUIDIdentifiable)parameter.getValue();
        }
        else
        {
            DtObject value = (DtObject)parameter.getValue();
            obj = value != null ? loader.get(value.getUUID()) : null;
        }
        PlainParameter objectParameter = new PlainParameter(parameter.getCode(), Object.class);
        objectParameter.setDefaultValue(obj);
        PlainParameter titleParameter = new PlainParameter(parameter.getCode() + "_title", String.class);
        // Each derived default falls back to a non-null placeholder when there is no object or it
        // lacks the interface: an empty string for title, code and UUID, and 0 for the id.
        titleParameter.setDefaultValue(obj instanceof ITitled ? ((ITitled)obj).getTitle() : "");
        PlainParameter codeParameter = new PlainParameter(parameter.getCode() + "_code", String.class);
        codeParameter.setDefaultValue(obj instanceof HasCode ? ((HasCode)obj).getCode() : "");
        PlainParameter uuidParameter = new PlainParameter(parameter.getCode() + "_uuid", String.class);
        uuidParameter.setDefaultValue(obj != null ? obj.getUUID() : "");
        PlainParameter idParameter = new PlainParameter(parameter.getCode() + "_id", Long.class);
        // The id is computed from the UUID through UuidHelper and unboxed to a primitive long.
        idParameter.setDefaultValue(obj != null ? UuidHelper.toId(obj.getUUID()).longValue() : 0L);
        // Example: code "author" gives author, author_title, author_code, author_uuid and
        // author_id.
        return Lists.<ParameterDefinitionEntry> newArrayList(objectParameter, titleParameter, codeParameter,
                uuidParameter, idParameter);
    }

}
