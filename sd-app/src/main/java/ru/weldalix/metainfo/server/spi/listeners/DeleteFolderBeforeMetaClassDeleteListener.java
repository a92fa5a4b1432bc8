/*
 * Before a metaclass with folders is deleted, removes the contents and the catalog of its folder
 * class. The folder class is resolved through FoldersHelper and MetainfoServiceBean. Its objects
 * are listed in tree order and deleted in reverse, and then the catalog for that class is deleted,
 * all through the Dispatch bean. Any DispatchException is rethrown wrapped in FxException, which
 * aborts the listener.
 */
package ru.weldalix.metainfo.server.spi.listeners;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.server.dispatch.Dispatch;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.DeleteObjectAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.BeforeMetaClassDeleteEvent;
import ru.weldalix.metainfo.server.spi.FoldersHelper;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.dispatch2.catalog.DeleteCatalogAction;

/**
 * При удалении метакласса с папками необходимо удалить эти папки.
 *
 */
@Component
public class DeleteFolderBeforeMetaClassDeleteListener implements ApplicationListener<BeforeMetaClassDeleteEvent>
{
    @Inject
    private MetainfoServiceBean metainfoService;

    @Inject
    private BeanFactory factory;

    @Inject
    private FoldersHelper foldersHelper;

    /**
     * Looked up from the BeanFactory by the name "dispatch" in ensureInitialized rather than
     * injected, so it stays null until the first event.
     */
    Dispatch dispatch;

    @Override
    public void onApplicationEvent(BeforeMetaClassDeleteEvent event)
    {
        ensureInitialized();
        MetaClassImpl metaClass = (MetaClassImpl)event.getSource();

        if(metaClass.isHasFolders())
        {
            MetaClassImpl folderClass = metainfoService.getMetaClass(foldersHelper.getFolderClassFqn(metaClass));
            try
            {
                // Items go first, so the catalog is deleted only once every folder object has been
                // deleted without error.
                deleteItems(folderClass);
                deleteCatalog(folderClass);
            }
            // TODO: Тут правильно кидать FxException или лучше еще обработка как-то для вида?
            catch(DispatchException e)
            {
                // onApplicationEvent declares no checked exceptions, so FxException must be
                // unchecked. The deletion stops at the first failed dispatch.
                throw new FxException(e);
            }
        }
    }

    private void deleteCatalog(MetaClassImpl metaClass) throws DispatchException
    {
        dispatch.execute(new DeleteCatalogAction(metaClass.getFqn().toString()));
    }

    private void deleteItems(MetaClassImpl metaClass) throws DispatchException
    {
        // Example: a tree-sorted list P, C1, C2, with C1 and C2 under P, becomes C2, C1, P after
        // the reverse.
        List<DtObject> items = dispatch.execute(new GetDtObjectListAction(
                new DtoCriteria(metaClass.getFqn()).treeSort(true))).getObjects();
        // разворачиваем отсортированное дерево, чтобы дочерние папки удалялись раньше родительских.
        Collections.reverse(items);

        for(DtObject obj : items)
        {
            dispatch.execute(new DeleteObjectAction(obj.getUUID()));
        }
    }

    private void ensureInitialized()
    {
        if(dispatch == null)
        {
            dispatch = factory.getBean("dispatch", Dispatch.class);
        }
    }
}
