package ru.weldalix.core.server.bo.agreement;

import java.util.Collection;

import ru.weldalix.core.server.bo.IDao;
import ru.weldalix.core.server.bo.service.SlmService;

/**
 * Data access for agreements, on top of the generic operations in IDao.
 */
public interface AgreementDao extends IDao<Agreement>
{
    /**
     * Получить список сотрудников-получателей, соглашению соответствующих
     * @param agreement соглашение об уровне сервиса
     * @return возвращает список уникальных кодов сотрудников полуачателей
     */
    Collection<String> getRecipients(Agreement agreement);
    
    /**
     * Получить список услуг, которые предоставляет по соглашению
     * @param agreement соглашение об уровне сервиса
     * @return Возвращает список услуг
     */
    Collection<SlmService> getServices(Agreement agreement);

}
