/*
 * Builds a flat folder list in which each metaclass in the hierarchy under the requested class is
 * a folder row, immediately followed by its catalog items. Metaclasses are collected and sorted by
 * the criteria's orders. Catalog items come from a nested GetDtObjectListAction dispatch and are
 * grouped by fqn. createObjectList then interleaves classes and their items. Classes whose
 * business-object class is removed are left out.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Collections2;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.TreeFunctions;
import ru.weldalix.core.server.catalog.CatalogItemComparators;
import ru.weldalix.core.shared.FqnExtractorFunction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetFoldersAction;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.spi.FoldersHelper;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Получение иерархии папок: классы и их каталожные элементы плоским списком
 * 
 * 
 */
@Component
public class GetFoldersActionHandler extends AbstractActionHandler<GetFoldersAction, GetDtObjectListResponse>
{

    @Inject
    Dispatch dispatch;
    @Inject
    MetainfoServiceBean metainfoService;
    @Inject
    FoldersHelper foldersHelper;

    @Override
    public GetDtObjectListResponse execute(GetFoldersAction action, ExecutionContext context) 
            throws DispatchException
    {
        // получаем список классов в иерархии
        List<DtObject> classes = getMetaClasses(action.getDtoCriteria().getClassFqn());

        // сортируем классы
        Collections.sort(classes, CatalogItemComparators.getItemDtoComparator(action.getDtoCriteria().getOrders()));

        // получаем все каталожные объекты внутри классов
        ListMultimap<ClassFqn, DtObject> items = getCatalogItems(action);

        // собираем из классов и каталогов в иерархию
        List<DtObject> objects = createObjectList(classes, items);

        // The list holds classes and items together in final order.
        return new GetDtObjectListResponse(objects, -1, true, 0);
    }

    /**
     * Return items in parent/children ordering with metaclass at first
     * 
     * @return list of items in from ordered by parent/children and metaclass at first
     */
    private List<DtObject> createObjectList(List<DtObject> classes, ListMultimap<ClassFqn, DtObject> items)
    {
        // Output order follows the sorted classes; each class's items keep the order the nested
        // dispatch returned. For example, classes [A, B] with items A→[a1, a2] and C→[c1] give [A,
        // a1, a2, B]; c1 is dropped because C is not among the classes.
        List<DtObject> result = Lists.newArrayList();

        // Collections2.transform yields a lazy view, so each item is passed through
        // TreeFunctions.inrementLevel() when addAll copies it.
        for (DtObject clazz : classes)
        {
            // добавляем класс
            result.add(clazz);

            // добавляем его каталоги
            result.addAll(Collections2.transform(items.get(clazz.getMetaClass()), TreeFunctions.inrementLevel()));
        }

        return result;
    }

    /**
     * Return multimap with metaclasses as keys and items of metaclass as values
     * 
     * @return multimap
     * @throws DispatchException
     */
    private ListMultimap<ClassFqn, DtObject> getCatalogItems(GetFoldersAction action) 
            throws DispatchException
    {
        // Reuses the same criteria with hasFolder(); a DispatchException from the nested dispatch
        // propagates out of execute.
        GetDtObjectListResponse response =
                dispatch.execute(new GetDtObjectListAction(action.getDtoCriteria()).hasFolder());
        // Multimaps.index keeps input order within each key and throws NullPointerException if the
        // extractor yields null for any object.
        return Multimaps.index(response.getObjects(), FqnExtractorFunction.FQN_EXTRACTOR);
    }

    /**
     * Return metaclasses whose boclasses are not removed
     * 
     * @return list of metaclasses maps
     */
    private List<DtObject> getMetaClasses(ClassFqn classFqn)
    {
        List<DtObject> folders = Lists.newArrayList();

        // The second argument is taken from the requested fqn's isCase().
        for (ClassFqn fqn : metainfoService.getMetaClassDescendants(classFqn, classFqn.isCase()))
        {
            MetaClassImpl metaClass = metainfoService.getMetaClass(fqn);
            // The removed check uses the business-object class resolved by foldersHelper, not the
            // metaclass being listed.
            MetaClassImpl boClass = metainfoService.getMetaClass(foldersHelper.getBoClassFqn(metaClass));

            if(MetaClassLite.Status.REMOVED.equals(boClass.getStatus()))
                continue;

            SimpleDtObject dtObject = new SimpleDtObject();
            // UUID and code are both the fqn string, so each folder row is identified by its
            // class; parent is null, removed is false and system is true for every row.
            dtObject.setUUID(metaClass.getFqn().toString());
            dtObject.setMetainfo(metaClass.getFqn());
            dtObject.setProperty("folder", true);
            dtObject.setProperty("title", metaClass.getTitle());
            dtObject.setProperty("removed", false);
            dtObject.setProperty("code", metaClass.getFqn().toString());
            dtObject.setProperty("parent", null);
            dtObject.setProperty("system", true);
            dtObject.setProperty("description", metaClass.getDescription());
            folders.add(dtObject);
        }

        return folders;
    }
}
