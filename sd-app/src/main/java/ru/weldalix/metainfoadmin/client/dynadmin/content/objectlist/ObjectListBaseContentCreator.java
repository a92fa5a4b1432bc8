package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.AttributeGroupInfo;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosAction;
import ru.weldalix.metainfo.shared.dispatch2.GetAttributeGroupInfosResponse;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;

/**
 * Базовый класс для всех списков, отображающих список объектов (то есть любых, кроме списков какой-либо иной сущности)
 */
public abstract class ObjectListBaseContentCreator<T extends ObjectListBase> extends ListContentCreator<T>
{
    @Inject
    protected DispatchAsync dispatch;
    @Inject
    protected MetainfoUtils metainfoUtils;
    @Inject
    protected MetainfoServiceAsync metainfoService;
    @Inject
    protected CommonUtils commonUtils;
    @Inject
    protected ContentCreatorMessages messages;
    @Inject
    @Named("listBox")
    protected HasProperties.Property<String> classList;
    @Inject
    @Named("listBox")
    HasProperties.Property<String> attributeGroupList;
    @Inject
    @Named("multiSelectBox")
    protected HasProperties.Property<Collection<String>> caseList;

    private Map<ClassFqn, ? extends List<AttributeGroupInfo>> attrGroups = Maps.newHashMap();

    private List<ClassFqn> cases = Lists.newArrayList();

    @Override
    public void afterAddProperties(final PropertyDialogDisplay display)
    {
        // Super must run first: it sets the caption and wires presentation changes before the
        // class list is filled.
        super.afterAddProperties(display);

        showDependentListsBlock();
    }

    /**
     * Добавляет список случаев для контента. Добавление этого списка вызывается в bindAfterCaption, но можно его
     * переопределить в дочерних классах, чтобы сдвинуть положение списка.
     */
    protected void addCaseList()
    {
        add(messages.objectsTypes(), caseList);
    }

    @Override
    protected void bindAfterCaption()
    {
        // класс
        addWithMarker(messages.objectClass(), classList);
        // случай
        addCaseList();
        // группа атрибутов
        addWithMarker(cmessages.attributeGroup(), attributeGroupList);
        // случай при смене класса
        if(classList.isEnabled())
            classList.addValueChangeHandler(new ValueChangeHandler<String>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<String> event)
                {
                    String classId = classList.getValue();
                    showCases(classId);
                }
            });
        // группы атрибутов при смене случая
        if(caseList.isEnabled())
            caseList.addValueChangeHandler(new ValueChangeHandler<Collection<String>>()
            {
                @Override
                public void onValueChange(ValueChangeEvent<Collection<String>> event)
                {
                    // The full current class value is passed on; the cases come from caseList.
                    String classId = classList.getValue();
                    showAttributeGroups(classId, caseList.getValue());
                }
            });
        ensureDebugId();
    }

    @Override
    protected T getContentInner()
    {
        T content = super.getContentInner();
        // имя случая в компоненте
        Collection<String> selectedCases = caseList.getValue();
        ClassFqn classFqn = ClassFqn.parseNullSafe(classList.getValue());
        // With no class chosen, the content keeps only the caption, presentation and paging values
        // set by the superclass; class, cases, group and tool panel stay unset.
        if(classFqn == null)
            return content;
        // Either the class or the chosen cases is stored, never both.
        if(selectedCases.isEmpty())
            content.setClazz(classFqn);
        else
            for(ClassFqn fqn : getContentFqnList(classFqn.toString(), selectedCases))
                content.getCase().add(fqn);
        // группа атрибутов
        content.setAttributeGroup(attributeGroupList.getValue());
        // блок действий
        content.setToolPanel(toolBarUtils.create(content, context));
        return content;
    }

    @Override
    protected abstract String getDefaultCaption();

    /**
     * Показывает список групп атрибутов для данного класса в компоненте {@link #attributeGroupList} с учетом
     * выбранных вариантов {@link #caseList}.
     * 
     * @param classId
     *            код класса
     */
    protected void showAttributeGroups(String classId)
    {
        showAttributeGroups(classId, caseList.getValue());
    }

    /**
     * Показывает список групп атрибутов для переданного класса и набора случаев в компоненте {@link #attributeGroupList}
     * 
     * @param classId
     *            код класса
     * @param caseIds
     *            список случаев
     */
    protected void showAttributeGroups(String classId, Collection<String> caseIds)
    {
        ((IStringSelectList<?>)attributeGroupList.getValueWidget()).clear();
        // если не загрузили группы атрибутов для классов, ничего не выводим
        if(attrGroups.isEmpty())
            return;

        List<ClassFqn> fqns = getContentFqnList(classId, caseIds);
        Map<String, String> visibleGroups = getVisibleAttrGroups(fqns);

        fillAttrGroupList(visibleGroups);
    }

    /**
     * Показывает список случаев класса (в компоненте {@link #caseList})
     * 
     * @param fqn
     *            искомый класс
     */
    protected void showCases(ClassFqn fqn)
    {
        // сначала очищаем ранее подгруженное
        ((IStringSelectList<?>)caseList.getValueWidget()).clear();
        // Cleared before the async load so that case changes made during the load do not filter
        // against groups of the previously selected class.
        attrGroups.clear();
        metainfoService.getDescendantClasses(fqn, fqn.isCase(), new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> casesList)
            {
                metainfoUtils.sort(casesList);
                // Replaced rather than cleared, so a list already returned by getContentFqnList is
                // not mutated under its caller.
                cases = Lists.newArrayList();
                for(MetaClassLite clz : metainfoUtils.getPossible(casesList, true))
                {
                    ((IStringSelectList<?>)caseList.getValueWidget()).addItem(clz.getTitle(), clz.getFqn().toString());
                    cases.add(clz.getFqn());
                }
                // Groups are requested for every descendant, including ones getPossible filtered
                // out, plus the owning class. The class itself is needed when no case is selected.
                Set<ClassFqn> fqns = Sets.newHashSet(Collections2.transform(casesList, MetaClassLite.FQN_EXTRACTOR));
                fqns.add(fqn.fqnOfClass());
                getAttributeGroups(fqns);
            }
        });
    }

    /**
     * {@link #showCases(ClassFqn)}
     * 
     * @param classId
     *            искомый класс (String)
     */
    protected void showCases(String classId)
    {
        showCases(ClassFqn.parse(classId));
    }

    /**
     * Заполняет контент компонентом с классом.
     */
    protected abstract void showClasses();

    /**
     * Дополняет контент компонентами, которые зависят от метаданных (классы, случаи, группы атрибутов). В частности,
     * вызывает showClasses().
     * Вызывается в конце метода afterAddProperties.
     */
    protected void showDependentListsBlock()
    {
        showClasses();
    }

    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(classList, "classList");
        DebugIdBuilder.ensureDebugId(attributeGroupList, "attributeGroupList");
        DebugIdBuilder.ensureDebugId(caseList, "caseList");
    }

    /**
     * Заполнение комобобоккса с атрибутами
     *
     * @param visibleGroups
     *            видимые группы
     */
    private void fillAttrGroupList(Map<String, String> visibleGroups)
    {
        List<String> titles = Lists.newArrayList(visibleGroups.keySet());
        // Sorted by title; HashMap key order is not stable.
        Collections.sort(titles);
        for(String title : titles)
            ((IStringSelectList<?>)attributeGroupList.getValueWidget()).addItem(title, visibleGroups.get(title));
    }

    private void getAttributeGroups(Collection<ClassFqn> fqns)
    {
        GetAttributeGroupInfosAction action = new GetAttributeGroupInfosAction(fqns);
        dispatch.execute(action, new BasicCallback<GetAttributeGroupInfosResponse>()
        {
            @Override
            protected void handleSuccess(GetAttributeGroupInfosResponse response)
            {
                attrGroups = response.getGroupInfos();
                // After groups arrive, the list is rebuilt for the class and cases currently
                // selected, which may differ from those when the request was sent.
                String classId = classList.getValue();
                showAttributeGroups(classId, caseList.getValue());
            }
        });
    }

    private List<ClassFqn> getContentFqnList(String classId, Collection<String> caseIds)
    {
        ClassFqn classFqn = ClassFqn.parse(classId);
        // With no cases selected, a class fqn stands for itself. A case fqn falls back to the
        // cases most recently loaded by showCases, which may be empty before that load returns.
        if(caseIds.isEmpty())
            return classFqn.isClass() ? Lists.newArrayList(classFqn) : cases;
        // Each selected case id is parsed back into a ClassFqn, keeping selection order.
        return CollectionUtils.transform(caseIds, ClassFqn.FROM_STRING_CONVERTER,
            Lists.<ClassFqn>newArrayListWithCapacity(caseIds.size()));
    }

    /**
     * Получить видимые группы атрибутов
     *
     * @param fqns
     *            коллекция ИД классов
     * @return Map (словарь) видимых групп атрибутов (название -> код)
     */
    private Map<String, String> getVisibleAttrGroups(Collection<ClassFqn> fqns)
    {
        Map<String, String> visibleGroups = Maps.newHashMap();
        Map<String, Integer> visibleGroupsCounter = Maps.newHashMap();
        for(ClassFqn fqn : fqns)
        {
            List<AttributeGroupInfo> groups = attrGroups.get(fqn);

            if(null == groups)
                continue;

            for(AttributeGroupInfo groupInfo : groups)
            {
                // Keyed by title: when two codes share a title, the last one put wins. That one
                // code is what the list will submit.
                visibleGroups.put(groupInfo.getTitle(), groupInfo.getCode());
                int counter = 1;
                if(visibleGroupsCounter.containsKey(groupInfo.getTitle()))
                    counter = visibleGroupsCounter.get(groupInfo.getTitle()) + 1;
                visibleGroupsCounter.put(groupInfo.getTitle(), counter);
            }
        }
        // если какой-то группы нет хотя бы одном случае, то ее в списке не будет.
        for(Map.Entry<String, Integer> entry : visibleGroupsCounter.entrySet())
        {
            // Keeps only groups counted once per fqn, meaning groups present in every selected
            // class or case. With three cases, a group seen in two of them is dropped. The counter
            // is keyed by title, so a title that repeats within one fqn can push the count up as
            // well. Comparing Integer to int unboxes here, so this is a value comparison.
            if(entry.getValue() != fqns.size())
                visibleGroups.remove(entry.getKey());
        }
        return visibleGroups;
    }
}
