package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import java.util.List;
import java.util.Set;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.dynaform.client.toolbar.multi.linkcheck.LinkCheck.LinkInfo;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Собственно методы обработки каждого конкретного линка на создание таргета
 * 
 */
public interface LinkProcessor
{
    
    /**
     * Формирование результата в зависимости от множеств c одним или несколькими результатами
     * 
     * @param linkOwner - владелец связи
     * @param pos - номер полученой информации
     */
    void parseLinkTargetResult(DtObject linkOwner, LinkInfo linkInfo, BatchResult value, int pos);


    /**
     * Получение сгенерированого объекта
     */
    void generateLinkTarget(ClassFqn linkOwnerFqn, DtObject linkOwner, LinkInfo linkInfo,
            Set<Pair<DtObject, LinkInfo>> emptyLinks, List<Action<?>> actions);

    /**
     * парсинг результата метаинформации
     * 
     * @param linkOwner - владелец связи
     * @param pos - номер полученой информации
     */
    void parseLinkTargetMetainfoResult(DtObject linkOwner, BatchResult value, int pos);

    /**
     * очистка карт при окончании работы
     */
    void clear();

    /**
     * очистка полей
     */
    void init();

    /**
     * Действия с полученным результатом
     */
    void processLinkTargetResult(DtObject linkOwner, LinkInfo linkInfo);

    /**
     * Формирование списка результатов
     * 
     * @param linkOwner - владелец связи
     * @param linkInfo - из чего в какое преобразовать
     */
    String getTitles(DtObject linkOwner, LinkInfo linkInfo);
    
    /**
     * Adds actions that fetch metainfo of the link targets; their order fixes the positions read
     * by parseLinkTargetMetainfoResult.
     */
    void generateLinkTargetMetainfo(LinkInfo linkInfo, DtObject linkOwner, List<Action<?>> actions);
   
}
