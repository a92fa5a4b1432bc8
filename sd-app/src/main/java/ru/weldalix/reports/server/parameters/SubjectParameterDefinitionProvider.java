/*
 * Builds the four parameters describing the object a report is launched from: the object, its
 * case, its numeric id and a table name. The value is a UUID string resolved through the loader
 * taken from the Spring context at class initialization. The entry names are fixed rather than
 * taken from the parameter's code.
 */
package ru.weldalix.reports.server.parameters;

import com.google.common.collect.Lists;

import java.util.Collection;

import org.pentaho.reporting.engine.classic.core.parameters.ParameterDefinitionEntry;
import org.pentaho.reporting.engine.classic.core.parameters.PlainParameter;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.reports.shared.ReportParameter;

/**
 * Поставщик описаний параметров, характеризующих объект, в контексте
 * которого запущен отчёт.<br>
 */
public class SubjectParameterDefinitionProvider implements ParameterDefinitionsProvider
{
    /**
     * Единственный экземпляр {@link SubjectParameterDefinitionProvider}.
     */
    static final SubjectParameterDefinitionProvider INSTANCE = new SubjectParameterDefinitionProvider();

    /**
     * Загрузчик объектов.
     */
    static final IPrefixObjectLoaderService loader = SpringContext.getInstance().getBean(
            IPrefixObjectLoaderService.class);

    @Override
    public Collection<ParameterDefinitionEntry> getParameterDefinitions(ReportParameter parameter)
    {
        String value = (String)parameter.getValue();
        // A null value, or a UUID for which the loader returns null, ends in FxException, so this
        // parameter cannot be built without an object.
        IUUIDIdentifiable obj = value != null ? loader.get(value) : null;
        // без объекта отчёт запущен не с карточки объекта
        if (null == obj)
            throw new FxException("Report not in object card");

        PlainParameter objectParameter = new PlainParameter("subject", Object.class);
        objectParameter.setDefaultValue(obj);

        PlainParameter caseParameter = new PlainParameter("subject_case", String.class);
        String objCase = "";
        // Objects without metainfo keep an empty case string.
        if (obj instanceof IHasMetaInfo)
            objCase = getCaseOrClsId((IHasMetaInfo) obj);
        caseParameter.setDefaultValue(objCase);

        PlainParameter idParameter = new PlainParameter("subject_id", Long.class);
        idParameter.setDefaultValue(UuidHelper.toId(obj.getUUID()));

        PlainParameter tableParameter = new PlainParameter("subject_table", String.class);
        // The table name is "tbl_" plus the metaclass id, so id "ticket" gives "tbl_ticket";
        // without metainfo the default is null, not an empty string.
        tableParameter.setDefaultValue(obj instanceof IHasMetaInfo ? "tbl_"
            + ((IHasMetaInfo)obj).getMetaClass().getId() : null);

        return Lists.<ParameterDefinitionEntry> newArrayList(objectParameter, caseParameter, idParameter,
                tableParameter);
    }

    private String getCaseOrClsId(IHasMetaInfo obj)
    {
        ClassFqn mcls = obj.getMetaClass();
        // A case identifier yields its case code, and a class-level one yields its class id.
        return mcls.isCase() ? mcls.getCase() : mcls.getId();
    }
}
