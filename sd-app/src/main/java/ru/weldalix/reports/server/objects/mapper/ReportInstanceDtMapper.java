/*
 * Turns a report instance into a client-side DTO. Identity, title, creation date, subject uuid and
 * status are always filled; parameters and the template only when requested. The status flags come
 * from whether data exists and whether an error code is set.
 */
package ru.weldalix.reports.server.objects.mapper;

import com.google.common.collect.Lists;

import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.server.objects.ReportInstance;
import ru.weldalix.reports.server.script.ReportParameterHelper;
import ru.weldalix.reports.server.spi.ReportsDtObjectUtils;
import ru.weldalix.reports.server.spi.ReportsStorageUtils;

/**
 * Мапппер для преобразования ReportInstance в SimpleDtObject.<br/>
 * Обратное преобразование не поддерживается.
 */
@Component
public class ReportInstanceDtMapper extends AbstractMapper<ReportInstance, SimpleDtObject>
{

    @Inject
    private ReportsDtObjectUtils dtUtils;

    @Inject
    private ReportsStorageUtils storageUtils;

    @Inject
    private ReportsStorageService storageService;

    @Inject
    private MessageFacade messages;

    public ReportInstanceDtMapper()
    {
        super(ReportInstance.class, SimpleDtObject.class);
    }

    @Override
    public void transform(ReportInstance from, SimpleDtObject to, @Nullable DtoProperties properties)
    {
        // Null properties means every property is wanted; otherwise parameters and template are
        // filled only if their codes are named.
        Set<String> codes = properties == null ? null : properties.getProperties();
        // клонируем ReportInstance, так как ниже в нем изменяются параметры
        ReportInstance instance = from.clone();
        to.setUUID(instance.getUUID());
        to.setTitle(instance.getTitle());
        to.setProperty("creationDate", instance.getCreationDate());
        // Parameters are swapped on the clone, then each goes through the date-timezone cutoff
        // function. newArrayList copies Guava's lazy transformed view, so the function runs once
        // per parameter.
        if (codes == null || codes.contains("parameters"))
        {
            // свопим параметры
            storageUtils.swapUuidToDtObject(instance);

            // убираем из параметров время
            to.setProperty("parameters", Lists.newArrayList(Lists.transform(instance.getParameters(),
                    ReportParameterHelper.DATE_TIMEZONE_CUTOFF_FUNCTION)));
        }
        if (codes == null || codes.contains("template"))
        {
            // явно конвертируем текущий шаблон отчета для отправки клиенту
            to.setProperty("template",
                    dtUtils.beforeSendClient(storageService.getTemplate(instance.getTemplateCode())));
        }
        to.setProperty("subjectUUID", instance.getSubjectUUID());
        to.setProperty("errorMessage", getErrorMessage(instance));
        // The two flags split the states: data with no error code means built, no data and no
        // error code means in progress. Any error code makes both false, so a failed build has
        // errorMessage set and both flags false.
        to.setProperty("reportBuilded",
                instance.getData() != null && StringUtilities.isEmpty(instance.getErrorMessageCode()));
        to.setProperty("inProgress",
                instance.getData() == null && StringUtilities.isEmpty(instance.getErrorMessageCode()));
    }

    private String getErrorMessage(ReportInstance instance)
    {
        String code = instance.getErrorMessageCode();
        // A null or empty code gives a null errorMessage; otherwise the code is resolved to
        // message text through the message facade.
        return StringUtilities.isEmpty(code) ? null : messages.getMessage(code);
    }
}
