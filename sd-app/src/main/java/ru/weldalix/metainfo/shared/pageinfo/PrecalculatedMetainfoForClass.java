package ru.weldalix.metainfo.shared.pageinfo;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.objectlist.shared.advlist.GetAttrForGroupUnionResponse;

/**
 * Класс, хранящий в себе данные, предпосчитанные по метаинформации для нужд отображения различной
 * информации на страницах
 */
public class PrecalculatedMetainfoForClass implements IsSerializable
{
    /**
     * Создать объект для заданного класса
     * @param classForMetaClasses - класс для которого будет создан объект
     * @param metaClasses - Выбранные метаклассы
     * @return объект с рассчитанными значениями
     */
    public static PrecalculatedMetainfoForClass create(MetaClass classForMetaClasses, Collection<MetaClass> metaClasses)
    {
        // LinkedHashMap keeps the groups in the order getAttributeGroupCodes returns them, so
        // pages list groups in that order.
        LinkedHashMap<String, List<String>> groupsToAttrs = Maps.newLinkedHashMap();

        // Заполняем мапу для групп атрибутов. Ключ - код группы, значение - строки вида
        // "fqn метакласса@код атрибута"
        for (String groupCode : classForMetaClasses.getAttributeGroupCodes())
        {
            List<String> attrsToMetaClass = Lists.newArrayList();

            Collection<Attribute> attrs = GetAttrForGroupUnionResponse.getMappedAttrsForGroup(metaClasses,
                groupCode).values();

            for (Attribute attribute : attrs)
            {
                // Each entry is "fqn@code", for example a metaclass fqn "serviceCall" and
                // attribute "title" give "serviceCall@title"; readers split on the '@'.
                attrsToMetaClass.add(attribute.getMetaClassLite().getFqn().toString() + "@" + attribute.getCode());
            }

            // A group is put in the map even when no selected metaclass has attributes in it, so
            // its list can be empty.
            groupsToAttrs.put(groupCode, attrsToMetaClass);
        }

        // Target states come from the selected metaclasses only, not from classForMetaClasses
        // itself.
        return new PrecalculatedMetainfoForClass(groupsToAttrs, getTargetStates(metaClasses));
    }

    /**
     * Получить карту статусов, в которые можно попасть с активных переходов по статусам В
     * переданной коллекции классов учитываются только активные переходы
     *
     * @param list - множество классов по которым проходим
     * @return Карта статусов, в которые можно попасть
     * ключ - код статуса, в который можно попасть
     * значение - список названий активных транзишенов, по которым можно попасть с любого
     * класса в статус из ключа
     *
     */
    public static HashMap<String, ArrayList<String>> getTargetStates(Collection<MetaClass> list)
    {
        HashMap<String, ArrayList<String>> targetStates = Maps.newHashMap();

        for (MetaClass mc : list)
        {
            Workflow wf = mc.getWorkflow();

            // Metaclasses whose workflow has no states are skipped, so their transitions never
            // appear in the result.
            if (wf.getStates().isEmpty())
                continue;

            // загружаем пары [статус]-[список транзишенов в статус]
            for (Transition tr : wf.getActiveTransitions())
            {
                // Transitions with an empty title are left out, since the lists hold titles and an
                // empty one would show as a blank entry.
                if (!StringUtilities.isEmpty(tr.getTitle()))
                {
                    String key = tr.getEndState();

                    // Titles from several metaclasses leading to the same end state go into one
                    // list; duplicates are kept.
                    if (!targetStates.containsKey(key))
                        targetStates.put(key, Lists.<String> newArrayList());

                    targetStates.get(key).add(tr.getTitle());
                }
            }
        }

        // Empty when no metaclass has a titled active transition; never null.
        return targetStates;
    }

    /**
     * мапа для групп атрибутов. Ключ - код группы, значение - строки вида
     * "fqn метакласса@код атрибута"
     */
    private LinkedHashMap<String, List<String>> groupsToAttrs;

    /**
     * мапа статус - названия операций, ведущих в этот статус
     */
    private HashMap<String, ArrayList<String>> targetStates;

    /**
     * Требуется для GWT
     */
    public PrecalculatedMetainfoForClass()
    {
        // требуется для GWT
    }

    /**
     * @param groupsToAttrs - мапа для групп атрибутов. Ключ - код группы, значение - строки вида
     *            "fqn метакласса@код атрибута"
     * @param targetStates - мапа статус - названия операций, ведущих в этот статус
     */
    public PrecalculatedMetainfoForClass(LinkedHashMap<String, List<String>> groupsToAttrs,
        HashMap<String, ArrayList<String>> targetStates)
    {
        // The maps are stored as given, not copied, so later changes by the caller show through.
        this.groupsToAttrs = groupsToAttrs;
        this.targetStates = targetStates;
    }

    /**
     * @return мапа для групп атрибутов. Ключ - код группы, значение - строки вида
     *         "fqn метакласса@код атрибута"
     */
    public LinkedHashMap<String, List<String>> getGroupsToAttrs()
    {
        return this.groupsToAttrs;
    }

    /**
     * @return мапа статус - названия операций, ведущих в этот статус
     */
    public HashMap<String, ArrayList<String>> getTargetStates()
    {
        return this.targetStates;
    }

    /**
     * @param groupsToAttrs - мапа для групп атрибутов. Ключ - код группы, значение - строки вида
     *            "fqn метакласса@код атрибута"
     */
    public void setGroupsToAttrs(LinkedHashMap<String, List<String>> groupsToAttrs)
    {
        this.groupsToAttrs = groupsToAttrs;
    }

    /**
     * @param targetStates - мапа статус - названия операций, ведущих в этот статус
     */
    public void setTargetStates(HashMap<String, ArrayList<String>> targetStates)
    {
        this.targetStates = targetStates;
    }
}
