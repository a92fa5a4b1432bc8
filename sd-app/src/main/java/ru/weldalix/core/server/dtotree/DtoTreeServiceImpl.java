/*
 * Builds the server-side tree context from a client request, then serves child nodes and paging
 * offsets for it. createContext fills in the attribute, type, presentation code, folder and list
 * flags and the root before asking the registry for a data source, because the registry branches
 * on those fields. The chosen source then supplies the related class and the child class order.
 * getChilds asks the same registry again and adds the empty and any options. updatePages turns a
 * page of returned objects into new per-class offsets.
 */
package ru.weldalix.core.server.dtotree;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.dtotree.datasource.CatalogsTreeDataSource;
import ru.weldalix.core.server.dtotree.datasource.DtoTreeDataSource;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.dispatch.tree.AsyncTreeContextDto;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Реализация {@link DtoTreeService}
 */
@Component
public class DtoTreeServiceImpl implements DtoTreeService
{
    @Inject
    private MetainfoService metainfo;

    @Inject
    private RootDao rootDao;

    @Inject
    private DtoTreeDataSourceRegistry dataSources;

    @Override
    public DtoTreeServiceContext createContext(AsyncTreeContextDto actionContext)
    {
        DtoTreeServiceContext serviceContext = new DtoTreeServiceContext(actionContext);
        // A parent sent without a UUID marks a hidden root; further down, that parent is replaced
        // by the core root.
        serviceContext.setHiddenRoot(actionContext.getParent() != null && actionContext.getParent().getUUID() == null);

        if (serviceContext.getAttributeFqn() != null)
            serviceContext.setAttribute(this.metainfo.getAttribute(serviceContext.getAttributeFqn()));
        // Type and presentation code sent by the client take priority; the attribute's own values
        // are used only when the client left them null.
        AttributeType attributeType = actionContext.getAttributeType();
        if (attributeType == null && serviceContext.getAttribute() != null)
        {
            attributeType = serviceContext.getAttribute().getType();
        }
        serviceContext.setAttributeType(attributeType);
        String prsCode = actionContext.getEditPresentationCode();
        if (prsCode == null && serviceContext.getAttribute() != null
            && serviceContext.getAttribute().getEditPresentation() != null)
        {
            prsCode = serviceContext.getAttribute().getEditPresentation().getCode();
        }
        serviceContext.setEditPresentationCode(prsCode);

        serviceContext.setWithFolders(Constants.Presentations.EDIT_PRS_WITH_FOLDERS.contains(
            serviceContext.getEditPresentationCode()));
        serviceContext.setIsList(Constants.Presentations.EDIT_PRS_LIST.contains(
            serviceContext.getEditPresentationCode()));
        // The folder check reads the parent as sent, before a hidden root replaces it.
        if (serviceContext.getParent() != null)
        {
            serviceContext.setParentIsFolder(ru.weldalix.core.shared.Constants.FolderCatalog.FQN.isSomeClass(
                serviceContext.getParent().getMetainfo()));
        }

        // The root must be set before getRootDto is called below, because getRootDto returns null
        // when no root is set.
        serviceContext.setRoot(this.rootDao.getCoreRoot());
        if (serviceContext.isHiddenRoot())
        {
            serviceContext.setParent(serviceContext.getRootDto());
        }
        serviceContext.setSelectAnyOption(actionContext.isSelectAnyOption());

        // The data source is picked only after the attribute, type and presentation code are set,
        // since the registry reads them.
        DtoTreeDataSource dataSource = this.dataSources.getDataSource(serviceContext);

        serviceContext.setRelatedFqn(dataSource.getRelatedFqn(serviceContext));
        serviceContext.setFqnsOrder(dataSource.getChildClasses(serviceContext));
        // The catalog is looked up by the related class string, so relatedFqn has to be set first.
        if (dataSource instanceof CatalogsTreeDataSource)
            serviceContext.setCatalog(this.metainfo.getCatalog(serviceContext.getRelatedFqn().toString()));

        return serviceContext;
    }

    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        ArrayList<DtObject> result = Lists.newArrayList();

        DtoTreeDataSource dataSource = this.dataSources.getDataSource(context);
        result.addAll(dataSource.getChilds(context));
        // Both options are inserted at index 0, empty first and any second, so when both apply the
        // list starts with any, then empty, then the children.
        if (dataSource.isWithEmpty(context, result))
        {
            // Пустое значение добавляется в начало списка
            result.add(0, dataSource.getEmptyOption());
        }
        if(dataSource.isWithAny(context, result))
        {
            // Значение "Любой" добавляется в начало списка
            result.add(0, dataSource.getAnyOption());
        }
        return result;
    }

    @Override
    public HashMap<ClassFqn, Integer> updatePages(DtoTreeServiceContext context, List<DtObject> objects)
    {
        // Offsets are kept per class. A null map counts as empty, and working on a copy leaves the
        // caller's context unchanged.
        HashMap<ClassFqn, Integer> positions = context.getPositions();
        if (positions == null)
            positions = Maps.newHashMap();
        // делаем копию, чтобы не менять позиции исходного контекста
        positions = Maps.newHashMap(positions);
        // получаем группы по классам
        Map<ClassFqn, Collection<DtObject>> grouped = Multimaps.index(objects,
                Functions.compose(ClassFqn.CLASS_EXTRACTOR, IHasMetaInfo.META_CLASS_EXTRACTOR)).asMap();
        // для каждого класса увеличиваем позицию
        for (Map.Entry<ClassFqn, Collection<DtObject>> entry : grouped.entrySet())
        {
            // Example: positions {A=20} and a page with three objects of class A and two of class
            // B give {A=23, B=2}; an empty page returns an unchanged copy.
            ClassFqn classFqn = entry.getKey();
            int value = positions.containsKey(classFqn) ? positions.get(classFqn) : 0;
            value += entry.getValue().size();
            positions.put(classFqn, value);
        }
        return positions;
    }
}
