package ru.weldalix.core.server;

import java.util.Set;

import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс для объектов, дающий доступ к привязанным папкам интерфейса
 */
public interface HasFolders extends IUUIDIdentifiable, IHasMetaInfo
{
    /**
     * Получить папки, в которых находится объект
     */
    public Set<FolderCatalogItem> getFolders();
}
