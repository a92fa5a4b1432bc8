package ru.weldalix.core.server.comment;

import ru.weldalix.core.server.bo.IHasAuthor;
import ru.weldalix.core.server.bo.IPrivate;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderUUIDIdentifiable;
import ru.weldalix.core.shared.HasId;
import ru.weldalix.core.shared.IHasCreationDate;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.elements.HasDescription;

/**
 * Интерфейс комментария
 */
public interface Comment extends HasId, IUUIDIdentifiable, IHasAuthor,
        HasDescription, IHasCreationDate, IPrefixObjectLoaderUUIDIdentifiable, IHasSource, IPrivate
{
    /**
     * {@inheritDoc}
     */
    @Override
    Employee getAuthor();
    
    /**
     * возвращает true, если к комменту добавлены копии
     * @return boolean
     */
    boolean getHasCopyes();
	
    /**
     * возвращает true, если в комменте содержится копия
     * @return boolean
     */
    boolean getIsCopy();
    
    /**
     * @return uuid of source from comments copied
     */
    String getCopiedToFrom();
    
    /**
     * Установить в true, если к комменту добавлены копии
     * @param hasCopyes
     */
    void setHasCopyes(boolean hasCopyes);
    
    /**
     * Установить в true, если это копия коммента,
     * @param isCopy
     */
    void setIsCopy(boolean isCopy);
    
    /**
     * Добавить в копию параметр со сcылкой на коммент,
     * В котором содержится оригинал
     * @param copiedToFrom
     */
    void setCopiedToFrom(String copiedToFrom);
    
    
    /**
     * @return текст комментария
     */
    String getText();
}
