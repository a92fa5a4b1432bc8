package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.attrdescription.resolvers.UUIDResover;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.catalog.CatalogItemDao;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс с утилитными методами для обработчиков действий
 * 
 *
 */
@Component("ru_weldalix_core_server_dispatch_HandlerUtils")
public class HandlerUtils
{
    /**
     * Контекст проверки прав
     * 
     *
     */
    public static class PermissionsContext
    {
        @CheckForNull
        private final List<String> permissions;
        private final List<DtObject> objects;

        /**
         * Конструктор
         *
         * @param permissions - права доступа(при отсутствии прав проверки отсутствуют )
         * @param objects - список объектов системы, для колторых необходимо проверить права
         */
        public PermissionsContext(@Nullable List<String> permissions, List<DtObject> objects)
        {
            this.permissions = permissions;
            this.objects = objects;
        }

        public List<DtObject> getObjects()
        {
            return objects;
        }

        @CheckForNull
        public List<String> getPermissions()
        {
            return permissions;
        }
    }
    
    @Inject
    private IPrefixObjectLoaderService prefixObjectLoaderService;

    @Inject
    private AuthorizationService authorizationService;

    @Inject
    private DaoFactory daoFactory;

    @Inject
    private UUIDResover uuidResolver;

    /**
     * Проверяет права на указанные объекты.
     * <p>При этом для каждого права в объект записывается признак того, разрешено ли оно
     * 
     * @param context - контекст проверки
     */
    public void checkPermissionsForObjects(PermissionsContext context)
    {
        List<String> permissions = context.getPermissions();

        // A null permission list means no checks, and the objects are left unchanged. Otherwise
        // every object gets one flag per permission name, true when that permission is granted.
        if(null != permissions){           
            // Each object must be a SimpleDtObject, since the flag is written through that cast.
            for(DtObject obj : context.getObjects())
            {
                for(String permission : permissions)
                {
                    Object obj2 = prefixObjectLoaderService.load(obj.getUUID());
                    SimpleAuthorizationContext permissionContext = new SimpleAuthorizationContext(obj2, obj.getMetainfo());
                    boolean hasPermission = authorizationService.hasPermission(permissionContext, permission);
                    ((SimpleDtObject) obj).setPermission(permission, hasPermission);
                }
            }
        }
    }

    /**
     * Возвращает необходимые для указанных objects папки и вложенные папки.
     * 
     * В случае, если по какой-то причине, папки из <code>objects</code> множественные необходимо чтобы элементы всех папок лежали в одном справочнике папок
     * 
     * @param objects - map of objects
     * @param classId - класс объектов 
     */
    public HashMap<String, DtObject> getFolders(HashMap<String, DtObject> objects, String classId)
    {
        // Keyed by folder UUID. The parent property holds the parent folder's UUID, or null for a
        // top-level folder.
        HashMap<String, DtObject> result = Maps.newHashMap();
        for (FolderCatalogItem item : getFolderItems(objects, classId))
        {
            DtObject dto = new SimpleDtObject(item.getUUID(), item.getTitle(), item.getMetaClass());
            dto.setProperty("parent", item.getParent() != null ? item.getParent().getUUID() : null);
            result.put(dto.getUUID(), dto);
        }
        return result;
    }

    /**
     * Возвращает папки объектов вместе со всеми их родительскими папками
     * @param objects - map of objects
     * @param classId - класс объектов
     */
    @SuppressWarnings("unchecked")
    private Collection<FolderCatalogItem> getFolderItems(HashMap<String, DtObject> objects, String classId)
    {
        Set<String> folderUUIDs = getObjsFolderUUIDs(objects.values());

        // One DAO is taken for the folder catalog of classId, so every folder found must belong to
        // that single catalog.
        CatalogItemDao<FolderCatalogItem> dao =
            (CatalogItemDao<FolderCatalogItem>)daoFactory.get(
                ClassFqn.parse(Constants.FolderCatalog.FQN.getId(), classId));
        Set<FolderCatalogItem> folders = Sets.newHashSet(dao.listByUUIDs(folderUUIDs));
        // Iterates over a copy because parents are added to folders inside the loop.
        for (FolderCatalogItem item : Sets.newHashSet(folders))
        {
            FolderCatalogItem parent = item.getParent();
            // Stops at the first ancestor already collected, so shared ancestors are walked once.
            // For example, with folders A and B under root R, R is added on A's pass and B's pass
            // ends at it.
            while (parent != null && !folders.contains(parent))
            {
                folders.add(parent);
                parent = parent.getParent();
            }
        }
        return folders;
    }

    /**
     * Возвращает UUID папок, в которых лежат объекты
     * @param objs
     */
    @SuppressWarnings("unchecked")
    private Set<String> getObjsFolderUUIDs(Collection<DtObject> objs)
    {
        Set<String> folders = Sets.newHashSet();
        for (DtObject obj : objs)
        {
            // Each object must carry a non-null collection under the folders property. UUIDs
            // repeated across objects collapse into one entry in the set.
            Collection<Object> objFolders = (Collection<Object>)obj.getProperty("folders");
            for (Object folder : objFolders)
            {
                folders.add(uuidResolver.doResolve(folder));
            }
        }
        return folders;
    }

}
