/*
 * Prepares report templates and parameter lists for the client by having ReportsStorageUtils swap
 * stored UUIDs for DTO objects.
 */
package ru.weldalix.reports.server.spi;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.reports.shared.ReportParameter;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Утилиты для преобразования UUID в DtO в параметрах отчета
 */
@Component
public class ReportsDtObjectUtils
{
    @Inject
    MappingService mappingService;

    @Inject
    ReportsStorageUtils storageUtils;

    @Inject
    IPrefixObjectLoaderService loaderService;

    /**
     * Changes and returns the same template object; the client file DTO is set only when a file
     * UUID exists.
     */
    public ReportTemplate beforeSendClient(ReportTemplate rt)
    {
        String fileUuid = rt.getFileUuid();

        if (fileUuid != null)
        {
            rt.setClientTemplateFile(mappingService.transform(loaderService.get(fileUuid), new SimpleDtObject()));
        }

        storageUtils.swapUuidToDtObject(rt);
        // нормализуем атрибуты типа дата на одно из списковых значений
        storageUtils.normalizeDateAttr(rt);

        return rt;
    }

    /**
     * Clones each parameter before the swap, so the caller's list and parameters stay unchanged
     * and only the returned copies hold DTOs.
     */
    public ArrayList<ReportParameter> copyAndSwapUuidToDtObject(ArrayList<ReportParameter> parameters)
    {
        ArrayList<ReportParameter> result = Lists.newArrayList();

        for (ReportParameter parameter : parameters)
        {
            result.add(parameter.cloneIt());
        }

        storageUtils.swapUuidToDtObject(result);

        return result;
    }
}
