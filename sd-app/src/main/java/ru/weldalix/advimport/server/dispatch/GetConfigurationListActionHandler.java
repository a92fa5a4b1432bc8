/*
 * Lists every stored import configuration for an administrator, sorted by title without regard to
 * case, inside a read-only transaction. After the admin check, all entries of the configuration
 * type are read from metastorage, copied into a new list, sorted with the localized title
 * comparator and returned.
 */
package ru.weldalix.advimport.server.dispatch;

import static ru.weldalix.advimport.server.Constants.METASTORAGE_TYPE;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalReadActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListAction;
import ru.weldalix.advimport.shared.dispatch.GetConfigurationListResponse;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.common.I18nUtil;

/**
 * Обработчик {@link GetConfigurationListAction}: все конфигурации импорта по названию
 */
@Component
public class GetConfigurationListActionHandler
        extends TransactionalReadActionHandler<GetConfigurationListAction, GetConfigurationListResponse>
{
    @Inject
    private MetaStorageService metaStorage;
    @Inject
    private I18nUtil i18nUtil;

    @Override
    public GetConfigurationListResponse executeInTransaction(GetConfigurationListAction action,
            ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();
        // Copies the entries into a new ArrayList, so sorting does not depend on what kind of
        // collection metastorage returns or whether it can be changed.
        List<ImportConfigContainer> result = Lists.newArrayList(metaStorage.<ImportConfigContainer> get(METASTORAGE_TYPE));
        // Ignores case, so for example the titles "beta" and "Alpha" come out as "Alpha" then
        // "beta".
        Collections.sort(result, i18nUtil.getCaseInsensitiveTitleComparator());
        return new GetConfigurationListResponse(result);
    }
}
