package ru.weldalix.core.server.dispatch;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.content.sccase.agrserv.item.AgreementServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.FolderItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.core.client.content.sccase.agrserv.item.ServiceItem;
import ru.weldalix.core.client.content.sccase.agrserv.item.TitleItem;
import ru.weldalix.core.server.dispatch.PossibleAgreementsInfoServiceImpl.AgreementServiceInfo;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsAction;
import ru.weldalix.core.shared.dispatch.GetPossibleAgreementsResponseBase;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.settings.AgreementServiceSetting;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Класс-предок хендлеров получения структуры папки.
 */
public abstract class AbstractGetPossibleAgreementsChildsActionHandler<A extends GetPossibleAgreementsAction<R>, R extends GetPossibleAgreementsResponseBase> extends AbstractGetPossibleAgreementsActionHandler<A, R>
{
    public AbstractGetPossibleAgreementsChildsActionHandler(Class<A> actionType)
    {
        super(actionType);
    }

    /** Псевдокорень папок соглашений и услуг, используется для реализации мультикомбобокса */
    protected static final IAgreementService HIDDEN_ROOT = new FolderItem("root", "root");

    /**
     * Инициализирует иерархию папок соглашений/сервисов.
     *
     * @param action - действие
     * @param selectableItems -  дополняемый этим методом список конечных соглашений (при соблюденнии
     *              соответствующих настроек отображения услуг в иерархии -  и конечных сервисов)
     * @return  иерархия объектов, ключем в которой является IAgreementService, значением 
     *          как наследник IAgreementService
     */
    public Map<IAgreementService, List<IAgreementService>> initHierarchy(A action, Set<IAgreementService> selectableItems)
    {
        AgreementServiceInfo info = possibleAgreementsInfoService.getAgreementServiceInfo(action);
        return initHierarchy(info, selectableItems);
    }

    /**
     * Инициализирует иерархию папок соглашений/сервисов по раннее созданному AgreementServiceInfo.
     *
     * @param info информация о папках\сервисах\соглашениях и о созданных диалог колл кейсах
     * @param selectableItems -  дополняемый этим методом список конечных соглашений (при соблюденнии
     *              соответствующих настроек отображения услуг в иерархии -  и конечных сервисов)
     * @return  иерархия объектов, ключем в которой является IAgreementService, значением
     *          как наследник IAgreementService
     */
    public Map<IAgreementService, List<IAgreementService>> initHierarchy(AgreementServiceInfo info,
            Set<IAgreementService> selectableItems)
    {
        AgreementServiceSetting settings = metainfoHandlerUtils.getSettings().getScParameters().getAgreementServiceSetting();
        List<DtObject> objs = Lists.newArrayList();
        // Only the kinds enabled in the settings enter the tree; with both off, objs is empty and
        // the root gets an empty child list.
        if (settings.isWithAgreements())
        {
            objs.addAll(info.agreementFolders.values());
            objs.addAll(info.agreementsDto.values());
        }
        if (settings.isWithServices())
        {
            objs.addAll(info.serviceFolders.values());
            objs.addAll(info.servicesDto.values());
        }
        // Folders sort before leaves, each group by title ignoring case, so children keep this
        // order at every level.
        Collections.sort(objs, new AgreementServiceItemComparator());
        Map<IAgreementService, List<IAgreementService>> hierarchy = Maps.newHashMap();
        // построение структуры
        initHierarchy(HIDDEN_ROOT, null, objs, hierarchy, info, selectableItems);
        // добавление значения "не выбрано" в структуру
        addNotSelectedItem(hierarchy);
        return hierarchy;
    }

    /**
     * Возвращает иерархию папок соглашений/сервисов. Поиск по кешу.
     *
     * @param action - действие
     * @param selectableItems -  дополняемый этим методом список конечных соглашений (при соблюденнии
     *              соответствующих настроек отображения услуг в иерархии -  и конечных сервисов)
     * @return  иерархия объектов, ключем в которой является IAgreementService, значением
     *          как наследник IAgreementService
     */
    protected Map<IAgreementService, List<IAgreementService>> getHierarchy(A action, Set<IAgreementService> selectableItems)
    {
        // если не нужно перезагружать данные, пробуем поискать их в кеше.
        if (!action.haveToReload())
        {
            Object hierarchy = possibleAgreementsInfoService.getFromCache(action.getActionUuid());
            // An empty cached hierarchy is a valid hit. On a hit, selectableItems is not filled,
            // because only initHierarchy adds to it.
            if (hierarchy != null)//если нашли в кеше, то стоит помнить, что он еше может быть пустым - нет ошибки
                return (Map<IAgreementService, List<IAgreementService>>)hierarchy;
        }
        // иначе строим структуру
        Map<IAgreementService, List<IAgreementService>> hierarchy = initHierarchy(action, selectableItems);
        // кладем структуру в кэш, чтобы повторное использование ее не вызывало выполнение лишнего кода
        possibleAgreementsInfoService.putInCache(action.getActionUuid(), hierarchy);
        return hierarchy;
    }

    /**
     * Добавляет в структуру значение "не специфицированно", если иерархия не пуста.
     */
    private void addNotSelectedItem(Map<IAgreementService, List<IAgreementService>> hierarchy)
    {
        // Relies on initHierarchy having stored a list for HIDDEN_ROOT; the "not specified" item
        // is added only when there is something to choose.
        if (hierarchy.get(HIDDEN_ROOT).isEmpty())
            return;
        TitleItem noSelectedItem = new TitleItem("emptySelectionItem", messages.getMessage("notSpecified"));

        // Index 0 puts the "not specified" entry above all real items.
        hierarchy.get(HIDDEN_ROOT).add(0, noSelectedItem);
    }

    /**
     * Создает непосредственно общий узел, сервис или соглашение.
     */
    private List<IAgreementService> createNodes(DtObject obj, AgreementServiceInfo info)
    {
        List<IAgreementService> nodes = Lists.newArrayList();
        if (helper.isFolder(obj))
            nodes.add(new FolderItem(obj.getUUID(), obj.getTitle()));
        else if (helper.isService(obj) && helper.hasPosibleCases(info.serviceCallCases.values(), obj))
        {
            for (DtObject agreement : helper.getSortedAgreements(obj, info.agreementsDto))
                nodes.add(new ServiceItem(agreement, obj));
        }
        else if (helper.isAgreement(obj))
            nodes.add(new AgreementServiceItem(obj));
        return nodes;
    }

    /**
     * Возвращает список потомков.
     */
    private List<DtObject> getChilds(final String node, List<DtObject> objs)
    {
        return Lists.newArrayList(CollectionUtils.select(objs, new Predicate<DtObject>()
        {
            @Override
            public boolean apply(DtObject obj)
            {
                return isChild(node, obj);
            }
        }));
    }

    /**
     * Возвращает иерархию папок сервисов/соглашений.
     */
    private void initHierarchy(IAgreementService node, String parent, List<DtObject> objs,
            Map<IAgreementService, List<IAgreementService>> hierarchy, AgreementServiceInfo info, Set<IAgreementService> selectableItems)
    {
        List<IAgreementService> childs = Lists.newArrayList();
        // Scans all objs once per folder, so the cost grows with folders times objects.
        for (DtObject child : getChilds(parent, objs))
            for (IAgreementService childNode : createNodes(child, info))
            {
                if (helper.isFolder(child))//заносим папки
                    initHierarchy(childNode, child.getUUID(), objs, hierarchy, info, selectableItems);
                else
                    selectableItems.add(childNode);
                childs.add(childNode);
            }
        hierarchy.put(node, childs);
    }

    /**
     * Проверят - является ли obj ребенком папки node
     */
    private boolean isChild(String node, DtObject obj)
    {
        if (helper.isFolder(obj))
            return ObjectUtils.equals(node,  obj.getProperty("parent"));
        else
        {
            List<String> folders = (List<String>)obj.getProperty("folders");
            // Leaves list their folders; with a null node, only leaves in no folder count as top
            // level. A null "folders" property would throw here.
            return node != null ? folders.contains(node) : folders.isEmpty();
        }
    }

    /**
     * Компаратор для сортировки списка объектов, состоящего из папок, сервисов и соглашений.
     */
    private class AgreementServiceItemComparator implements Comparator<DtObject>
    {
        @Override
        public int compare(DtObject o1, DtObject o2)
        {
            // The negated Boolean compare puts folders (true) before non-folders.
            int v1 = -1 * (Boolean.valueOf(helper.isFolder(o1)).compareTo(helper.isFolder(o2)));
            return v1 != 0 ? v1 : ITitled.IGNORE_CASE_COMPARATOR.compare(o1, o2);
        }
    }
}
