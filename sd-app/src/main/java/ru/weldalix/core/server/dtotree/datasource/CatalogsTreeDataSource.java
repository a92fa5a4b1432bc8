/*
 * Builds catalog trees. With a hidden root the only node is a synthetic, non-selectable catalog
 * node; below it, items and folders are queried by the base class with a fixed property set.
 * getParentId treats the related class string as the catalog node's UUID and queries from the top.
 * getParent maps items without a folder back to a catalog node. Folder attributes switch the
 * related class to the folder class of the owning class.
 */
package ru.weldalix.core.server.dtotree.datasource;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Named;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.server.dtotree.DtoTreeServiceContext;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Catalog;

/**
 * DataSource для DtoTree источник данных для справочников
 */
@Component
@Named("CatalogsTreeDataSource")
public class CatalogsTreeDataSource extends DtoTreeDataSourceBase
{
    /**
     * Свойства, выбираемые для элементов справочника
     */
    private static final List<String> PROPERTIES = Lists.newArrayList("id", "title", "code", "folder");

    @Override
    public List<ClassFqn> getChildClasses(DtoTreeServiceContext context)
    {
        // There is a single child class, the related class from the context.
        return Collections.singletonList(context.getRelatedFqn());
    }

    @Override
    public ArrayList<DtObject> getChilds(DtoTreeServiceContext context)
    {
        ArrayList<DtObject> childs = Lists.newArrayList();
        if (context.isHiddenRoot())
        {
            // The catalog node is added only on the first page, so a request starting past zero
            // gets an empty list.
            if (context.getRangeStart() <= 0)
            {
                childs.add(getCatalog(context));
            }
        }
        else
        {
            // Loads the items and folders of the related class, limited by the context's maximum
            // result.
            childs.addAll(getChilds(context.getRelatedFqn(), context, context.getMaxResult()));
        }
        return childs;
    }

    @Override
    public ClassFqn getRelatedFqn(DtoTreeServiceContext context)
    {
        // For an attribute coded folders, the related class becomes the folder class keyed by the
        // id of the owning class; a case is first reduced to its class via fqnOfClass.
        if (context.getAttribute() != null && "folders".equals(context.getAttribute().getCode()))
        {
            ClassFqn boFqn = context.getAttribute().getMetaClass().getFqn().fqnOfClass();
            return ClassFqn.parse("folder", boFqn.getId());
        }
        return super.getRelatedFqn(context);
    }

    /**
     * Создает dto для справочника
     */
    protected SimpleDtObject getCatalog(DtoTreeServiceContext context)
    {
        String code = context.getRelatedFqn().toString();
        // Catalog metadata is looked up by the related class string, and its title becomes the
        // node title.
        Catalog catalog = this.metainfo.getCatalog(code);
        SimpleDtObject dto = new SimpleDtObject(code, catalog.getTitle(), context.getRelatedFqn());
        // Marked as a folder and not selectable, so it acts only as a branch.
        dto.setProperty("folder", true);
        dto.setProperty("dtoTree#selectable", false);
        return dto;
    }

    @Override
    protected List<String> getOrders(DtoTreeServiceContext context, ClassFqn fqn)
    {
        // если атрибут сортировки не указан то сортируем по id (code)
        if ("code".equals(context.getSortAttrCode()) || StringUtilities.isEmpty(context.getSortAttrCode()))
        {
            return Collections.singletonList("code");
        }
        else
        {
            return super.getOrders(context, fqn);
        }
    }

    @Override
    protected IUUIDIdentifiable getParent(DtoTreeServiceContext context, IUUIDIdentifiable obj)
    {
        IUUIDIdentifiable parent = null;
        if (obj instanceof CatalogItem)
        {
            // Items use the inherited parent; items directly under the root are re-parented to a
            // newly built catalog node.
            parent = super.getParent(context, obj);
            // если у единицы справочника нет папки, ставим её в справочник
            if (parent == context.getRoot())
            {
                parent = getCatalog(context);
            }
        }
        // если родитель справочник, возвращаем пустой root
        else if (isCatalog(context, obj))
        {
            // The catalog node itself sits under the root; any other object gets null.
            parent = context.getRoot();
        }
        return parent;
    }

    @Override
    protected Long getParentId(DtoTreeServiceContext context)
    {
        String parentUUID = context.getParent().getUUID();
        // When the parent is the catalog node, the parent id is null, so the query starts from the
        // top of the catalog.
        if (context.getRelatedFqn().toString().equals(parentUUID))
        {
            return null;
        }
        return super.getParentId(context);
    }

    @Override
    protected List<String> getProperties(ClassFqn fqn)
    {
        // The same fixed list is used for every class; the folder value it fetches is read by
        // processProperties.
        return PROPERTIES;
    }

    /**
     * объект является (корневым) справочником
     */
    protected boolean isCatalog(DtoTreeServiceContext context, IUUIDIdentifiable obj)
    {
        // The object is the catalog when its UUID equals the id of the related class.
        return ObjectUtils.equals(context.getRelatedFqn().getId(), obj.getUUID());
    }

    /**
     * Упращаем проверку что б понимать является ли единица справочника листом дерева
     */
    protected boolean isLeaf(DtoTreeServiceContext context, boolean isItem)
    {
        // Only items of a flat catalog are leaves; folders, and items of non-flat catalogs, stay
        // expandable.
        return context.getCatalog().isFlat() && isItem;
    }

    @Override
    protected void processProperties(DtoTreeServiceContext context, DtObject dto,
            Map<String, Object> values)
    {
        super.processProperties(context, dto, values);
        //если isFolder == true, значит это папка, а не единица справочника
        boolean isFolder = dto.getProperty("folder", true);
        boolean isItem = !isFolder;
        dto.setProperty("dtoTree#isLeaf", isLeaf(context, isItem));
        // Only items are selectable; folders serve for navigation.
        dto.setProperty("dtoTree#selectable", isItem);
        System.out.println(dto.get("code"));
    }
}
