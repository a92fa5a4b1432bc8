/*
 * Resolves report templates by uuid: the uuid is reduced to its id string, and that string is used
 * as the template code for the storage service. It registers itself under "reportTemplate" at
 * startup, and load simply delegates to get.
 */
package ru.weldalix.reports.server.objects.loader;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.objectloader.IObjectLoader;
import ru.weldalix.core.server.objectloader.PrefixObjectLoaderRegistryImpl;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.reports.server.ReportsStorageService;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 *  Загрузчик для работы с шаблонами отчетов
 */
@Component
public class ReportTemplatePrefixLoader implements IObjectLoader<ReportTemplate>
{
    @Inject
    PrefixObjectLoaderRegistryImpl registry;

    @Inject
    ReportsStorageService service;

    @Override
    public ReportTemplate get(String uuid)
    {
        // Templates are looked up by code, so the id part of the uuid must equal the template
        // code.
        String code = UuidHelper.toIdStr(uuid);
        return service.getTemplate(code);
    }

    @PostConstruct
    public void init()
    {
        registry.add("reportTemplate", this);
    }

    @Override
    public ReportTemplate load(String uuid)
    {
        return get(uuid);
    }

}
