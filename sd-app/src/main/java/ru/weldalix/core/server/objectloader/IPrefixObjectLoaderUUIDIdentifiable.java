package ru.weldalix.core.server.objectloader;

import ru.weldalix.core.shared.IUUIDIdentifiable;

/**
 * Интерфейс, описывающий объект, имеющий свой префикс, поэтому может быть загружен через {@link IPrefixObjectLoaderService}
 */
public interface IPrefixObjectLoaderUUIDIdentifiable extends IUUIDIdentifiable
{
    /**
     * Префикс загрузчика через {@link IPrefixObjectLoaderService}
     */
    String getPrefixLoaderUUIDPrefix();
}
