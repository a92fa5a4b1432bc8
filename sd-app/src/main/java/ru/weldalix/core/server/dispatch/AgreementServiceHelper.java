package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Stateless helper that sorts query results by title and sorts them into folders, agreements and
 * services.
 */
@Component
public class AgreementServiceHelper
{
    /**
     * Возвращает отсортированный список объектов из результата запроса
     */
    public ArrayList<DtObject> getSorted(Map<String, DtObject> dtos)
    {
        ArrayList<DtObject> list = Lists.newArrayList(dtos.values());
        // The list is a new copy sorted by title ignoring case, so the map passed in is not
        // reordered.
        Collections.sort(list, ITitled.IGNORE_CASE_COMPARATOR);
        return list;
    }

    /**
     * Возвращает отсортированный список соглашений, связанных с услугой
     */
    public ArrayList<DtObject> getSortedAgreements(DtObject service, Map<String, DtObject> agreements)
    {
        return getSortedRelatedDtos(service, "agreements", agreements);
    }

    /**
     * Возвращает отсортированный список услуг, связанных с соглашением
     */
    public ArrayList<DtObject> getSortedServices(DtObject agreement, Map<String, DtObject> services)
    {
        return getSortedRelatedDtos(agreement, "services", services);
    }

    /**
     * Содержит ли услуга хотя бы один допустимый вид заявки
     */
    public boolean hasPosibleCases(Iterable<ClassFqn> possibleCases, DtObject service)
    {
        Collection<ClassFqn> cases = service.getProperty("callCases");
        // If callCases or possibleCases is null, there is no restriction and the service passes.
        // Otherwise one shared case is enough.
        return cases == null || possibleCases == null || Iterables.any(possibleCases, Predicates.in(cases));
    }

    public boolean isAgreement(DtObject obj)
    {
        return Constants.Agreement.FQN.isSomeClass(obj.getMetainfo());
    }

    /**
     * Проверяет соответствие элемента настройке:
     * 1) пустой элемент проходит всегда
     * 2) элемент без услуги проходит, если разрешён показ соглашений
     * 3) элемент с услугой проходит, если разрешён показ услуг
     */
    public boolean isConform(AgreementServiceSetting setting, IAgreementService item)
    {
        // Example: with only agreements allowed, an item with a service fails and an item without
        // one passes. A null item passes under any setting.
        return item == null || (setting.isWithAgreements() && item.getService() == null)
               || (setting.isWithServices() && item.getService() != null);
    }

    /**
     * Проверяет, является ли значение объекта папкой
     *
     * @param obj результат запроса к памяти (папок, соглашений, услуг)
     */
    public boolean isFolder(DtObject obj)
    {
        return Constants.FolderCatalog.FQN.isSomeClass(obj.getMetainfo());
    }

    /**
     * Проверяет, является ли значение объекта услугой
     *
     * @param obj результат запроса к памяти (папок, соглашений, услуг)
     */
    public boolean isService(DtObject obj)
    {
        return Constants.SlmService.FQN.isSomeClass(obj.getMetainfo());
    }

    /**
     * Список связанных объектов по определенной связи отсортированный по наименованию.
     *
     * @param obj основной объект
     * @param attribute код связи
     * @param secondObjects объекты, из которых нужно выбрать связанные
     */
    private ArrayList<DtObject> getSortedRelatedDtos(DtObject obj, String attribute, Map<String, DtObject> secondObjects)
    {
        Collection<String> related = obj.getProperty(attribute);
        // Keeps only the entries whose keys are among the UUIDs held in the given relation
        // property. UUIDs missing from the map are simply not returned.
        secondObjects = Maps.filterKeys(secondObjects, Predicates.in(related));
        return getSorted(secondObjects);
    }
}
