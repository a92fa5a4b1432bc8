package ru.weldalix.core.server.bo;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.FxException;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фабрика для получения {@link IDao}.
 *
 */
@Component
public interface DaoFactory
{
    /**
     * Возвращает Dao-обьект для указанного экземпляра.
     * 
     * @param <D>
     *            тип объекта, для которого строится Dao
     * @param fqnOrId
     *            FQN класса требуемого обьекта
     */
    public abstract <D extends IDao<?>> D get(ClassFqn fqnOrId) throws FxException;
}
