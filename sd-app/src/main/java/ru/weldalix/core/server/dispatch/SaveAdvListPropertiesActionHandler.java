/*
 * Saves the advanced list display settings sent by the client, first to the metadata storage and
 * then to MetainfoService, and returns an empty result.
 */
package ru.weldalix.core.server.dispatch;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.advlist.AdvListProperties;
import ru.weldalix.core.shared.dispatch.EmptyResult;
import ru.weldalix.core.shared.dispatch.SaveAdvListPropertiesAction;
import ru.weldalix.metainfo.server.MetainfoService;

/**
 * Сохранение настроек отображения расширенного списка Фронт
 */
@Component
public class SaveAdvListPropertiesActionHandler extends AbstractActionHandler<SaveAdvListPropertiesAction,EmptyResult>
{
    /** Доступ к метаинформации */
    @Inject
    private MetainfoService metainfoService;

    /** Доступ к хранилищу метаинформации */
    @Inject
    private MetaStorageService metastorageService;

    @Override
    public EmptyResult execute(SaveAdvListPropertiesAction action, ExecutionContext context)
            throws DispatchException
    {
        AdvListProperties properties = action.getProperties();
        // The same type and key are used on every call, so no list or user id is part of the
        // storage key.
        metastorageService.save(properties, "advListProperties", "advListProperties");
        // This runs only after the storage write, so an exception from metastorageService.save
        // leaves MetainfoService untouched.
        metainfoService.saveAdvListProperties(properties);
        return new EmptyResult();
    }
}
