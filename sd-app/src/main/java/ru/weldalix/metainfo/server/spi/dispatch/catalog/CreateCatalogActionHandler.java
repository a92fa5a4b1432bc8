/*
 * Creates a catalog in a transaction. It checks admin rights and validates the code and title,
 * then adds the catalog and dispatches a nested AddMetaClassAction that creates an item metaclass,
 * with the same code, under "catalogItem". A "parent" relation is added to that metaclass. The
 * catalog then gets its title, description and flags, is saved, logged and reported to the
 * external provider. The response holds the catalog snapshot and the metaclass from the nested
 * response.
 */
package ru.weldalix.metainfo.server.spi.dispatch.catalog;

import java.util.Collections;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.Dispatch;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.admin.server.log.CatalogLogService;
import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.CodeDuplicationException;
import ru.weldalix.metainfo.server.spi.ExtMetainfoDataProvider;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.RelationsInitializer;
import ru.weldalix.metainfo.server.spi.elements.CatalogImpl;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.AddMetaClassAction;
import ru.weldalix.metainfo.shared.dispatch2.AddMetaClassResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.CatalogResponse;
import ru.weldalix.metainfo.shared.dispatch2.catalog.CreateCatalogAction;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * Обработчик создания классификатора
 *
 */
@Component
public class CreateCatalogActionHandler extends TransactionalActionHandler<CreateCatalogAction, CatalogResponse>
{
    @Inject
    private MetainfoServiceBean metainfoService;
    @Inject
    private MessageFacade messages;
    @Inject
    private Dispatch dispatch;
    @Inject
    private SnapshotService snapshotService;
    @Inject
    private RelationsInitializer relationsInitializer;

	@Inject
	private ExtMetainfoDataProvider extProvider;

	@Inject
	private MetainfoModification metainfoModification;
	@Inject
	private CatalogLogService log;

	@Override
    public CatalogResponse executeInTransaction(CreateCatalogAction action,
            ExecutionContext context) throws DispatchException
    {
        AdminChecker.check();

        // This runs before any validation, so it happens even for requests that are later
        // rejected.
        metainfoModification.modifyWithSessionFactoryReload();
        
        String code = action.getCode();
        IProperties properties = action.getProperties();

        // The action's own code wins; if it is empty, the "code" property is used. Example: action
        // code "" with property "cities" gives "cities".
        code = StringUtilities.isEmpty(code) ? (String)properties.getProperty("code") : code;
        // Whitespace-only codes such as "  " are rejected as well as empty ones.
        if(StringUtilities.isEmptyTrim(code))
        {
            throw new ClassMetainfoServiceException(messages.getMessage(
                    "metainfo.CreateCatalogActionHandler.badCode", code));
        }
        
        String title = (String)properties.getProperty("title");
        if(StringUtilities.isEmptyTrim(title))
        {
            throw new ClassMetainfoServiceException(
                    messages.getMessage("metainfo.CreateCatalogActionHandler.emptyTitle"));
        }
        
        CatalogImpl catalog = null;
        ClassFqn itemSuperFqn = ClassFqn.parse("catalogItem");
        // The item metaclass takes the catalog's code as its fqn, so both must be free; the
        // allowed check below runs before anything is written.
        ClassFqn itemFqn = ClassFqn.parse(code);
        AddMetaClassResponse addMetaClassResponse = null;
        String itemTitle = messages.getMessage(
                "metainfo.CreateCatalogActionHandler.catalogItemPrefix", title);
        
        if(!itemFqn.isAllowed())
        {
            throw new ClassMetainfoServiceException(messages.getMessage(
                    "metainfo.AddMetaClassActionHandler.errorCatalogItemCaseDisallowed", code));
        }
        
        try
        {
            metainfoService.checkCodeDuplication(ClassFqn.parse(code));
            catalog = metainfoService.addCatalog(code);
            // The nested dispatch runs inside this transaction, and its response supplies the
            // metaclass returned to the client.
            addMetaClassResponse =
                              dispatch.execute(new AddMetaClassAction(itemFqn, itemSuperFqn, null, itemTitle, "",
                                                                      Collections.<String,String>emptyMap(),
                                                                      IProperties.EMPTY));
            MetaClassImpl catalogMetaClass = metainfoService.getMetaClass(itemFqn);
            relationsInitializer.createRelation(catalogMetaClass, "parent", ElementHelper.initFlexDepends("parent"), 
            									false);
        }
        catch(CodeDuplicationException e)
        {
            StringBuilder msg = new StringBuilder(messages.getMessage("metainfo.catalog",title));
            msg.append(' ');
            msg.append(e.getMessage());
            throw new CodeDuplicationException(msg.toString());
        }
        
        // The item metaclass is read again here because the nested action has just created it.
        catalog.setItemMetaClass(metainfoService.getMetaClass(itemFqn));
        catalog.setTitle(title);
        if(properties.hasProperty("description"))
        {
            catalog.setDescription((String)properties.getProperty("description"));
        }
        
        // An absent "flat" property defaults to true and an absent "withFolders" to false.
        catalog.setFlat(properties.getProperty("flat", Boolean.valueOf(true)));
        catalog.setWithFolders(properties.getProperty("withFolders", Boolean.valueOf(false)));
        metainfoService.saveCatalog(catalog);
        log.catalogCreate(catalog);
        // The external provider is told only after the catalog is saved and logged.
        extProvider.addCatalog(code, title);
        
        return new CatalogResponse(snapshotService.prepare(catalog, Catalog.class),
        						   addMetaClassResponse.getMetaClass());
    }
}
