package ru.weldalix.core.server;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Объект, имеющий тип (метакласс).
 */
public interface HasCase extends IHasMetaInfo, IUUIDIdentifiable
{
    /**
     * Устанавливает метакласс объекта.
     */
    void setMetaClass(ClassFqn metaClass);
}
