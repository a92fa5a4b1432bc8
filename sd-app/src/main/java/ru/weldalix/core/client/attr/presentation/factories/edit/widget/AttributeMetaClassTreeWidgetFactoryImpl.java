/*
 * Builds a tree-based picker for the "object class" attribute. With no permitted types, it returns
 * an inert single-select at once. Otherwise it finds the class-level fqn of the attribute,
 * collects filters and asks DtoTreeFactory for a tree widget. In admin mode, it then fills
 * metaClassCache with the permitted metaclasses. Only after that does it turn the
 * "casePresentValue" fqn into a chain of tree nodes, from the root down to that class, and set it
 * as the widget value. The admin flag and the cache are fields of this singleton. Each create call
 * overwrites admin, the cache keeps entries from earlier calls, and getParent and getTitle read
 * both.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget;

import com.google.common.collect.Maps;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEditImpl;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.select.AttributeSelectFilterExtractor;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.factory.DtoTreeFactory;
import ru.weldalix.core.client.tree.dto.impl.metaclass.MetaClassTreeFactoryContext;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Filter;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Редактирование атрибута "Класс объекта" деревом.
 * 
 *
 */
@SuppressWarnings({"ALL", "PMD.GodClass"})
@Singleton
public class AttributeMetaClassTreeWidgetFactoryImpl
    extends AttributeWidgetFactoryEditImpl<DtObject, AttributePrsGinModule.MetaClassEditTree>
{
    /** серверный API доступа к метаданным */
    @Inject
    MetainfoServiceAsync metainfoService;

    /** фабрика создания дерева узлов для выбора */
    @Inject
    DtoTreeFactory<DtObject, DtoTreeGinModule.MetaClass, DtoTreeGinModule.WithoutFolders, MetaClassTreeFactoryContext> treeFactory;

    /** извлечение фильтров из атрибута для фильтрации дерева */
    @Inject
    AttributeSelectFilterExtractor<DtObject> filterExtractor;

    /**
     * провайдер для создания селекта, который будет отображен в нерабочем режиме. тип возвращаемых значений не важен,
     * так как созданный списко не будет позволять делать выбор, а используется только для отображения.
     */
    @Inject
    Provider<SingleSelectList<DtObject, HasSearch>> selectListProvider;
    
    /** Синхронный сервис метаинформации */
    @Inject
    MetainfoServiceSync metainfoServiceSync;
    
    // Filled only in admin mode by initMetaClassCache; a put for an fqn already present replaces
    // its entry.
    private Map<ClassFqn, MetaClassLite> metaClassCache = Maps.newHashMap();
    
    // Chooses where getParent and getTitle look metaclasses up. Because it is assigned after the
    // empty-types return, that path leaves the previous value in place.
    private boolean admin;
    /**
     * подготовка и создание элемента
     */
    @Override
    public HasValueOrThrow<DtObject> create(final PresentationContext context)
    {
        // UI на стороне клиента должен уметь работать только с асинхронными методами
        return null;
    }

    @Override
    public void create(final PresentationContext context, final AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {

        if (context.getPermittedTypeFqns().isEmpty())
        {
            // The plain select offers no choice, which suits the empty case; no tree is built and
            // no services are called.
            final SingleSelectList<DtObject,HasSearch> widget = selectListProvider.get();
            widget.bind();
            widget.setHasEmptyOption(false);
            callback.onSuccess(widget);
            return;
        }
        
        // Only a Boolean TRUE in the context counts; a missing key or any other value means
        // non-admin.
        admin = Boolean.TRUE.equals(context.get("admin"));
        
        Attribute attribute = context.getAttribute();
        CommonUtils.assertAttrNotNull(attribute);
        // находим реальный класс объекта
        ClassFqn fqn = attribute.getDeclaredMetaClass().fqnOfClass();
        // If the declared class is the abstract user entity, the attribute's own metaclass
        // supplies the class-level fqn instead.
        if (Constants.AbstractUserEntity.FQN.equals(fqn))
        {
            fqn = attribute.getMetaClassLite().getFqn().fqnOfClass();
        }

        Collection<Filter> filters = filterExtractor.apply(context);
        // вызываем фабрику
        MetaClassTreeFactoryContext treeContext = new MetaClassTreeFactoryContext();
        // The setters are chained on one context object, which carries the root class, the filters
        // and the presentation context to the tree factory.
        treeContext.setFqn(fqn).setFilters(filters).setPrsContext(context);

        treeFactory.createTree(treeContext, new BasicCallback< HasValueOrThrow< DtObject > >()
        {

            @Override
            protected void handleSuccess(final HasValueOrThrow<DtObject> widget)
            {
                // The cache must be filled before createTreeDtObject runs, because in admin mode
                // getParent and getTitle read only from it.
                initMetaClassCache(context, new BasicCallback< Void >()
                {

                    @Override
                    protected void handleSuccess(Void value)
                    {
                        ClassFqn fqn = context.getProperty("casePresentValue");
                        // A null property gives a null value, so the tree opens with nothing
                        // selected.
                        DtObject obj = createTreeDtObject(fqn);
                        widget.setValue(obj);
                        callback.onSuccess(widget);
                    }
                });
            }
        });
    }
    
    
    private SimpleDtObject createSimpleDtObject(ClassFqn fqn)
    {
        return new SimpleDtObject(fqn.asString(), getTitle(fqn), fqn);
    }
    
    // Recurses up the parent chain. For example, with case C under class K under AbstractBO, it
    // yields tree(tree(empty root, K), C).
    private DtObject createTreeDtObject(ClassFqn fqn)
    {
        if (fqn == null)
            return null;
        
        // AbstractBO ends the recursion with an all-null object standing for the root, instead of
        // a node for AbstractBO itself.
        if (Constants.AbstractBO.FQN.equals(fqn))
            return new SimpleDtObject(null, null, null);
        
        ClassFqn parent = getParent(fqn);
        
        // Each node wraps its parent's chain and a simple object for this fqn, so the outermost
        // object is the selected class.
        return new SimpleTreeDtObject(createTreeDtObject(parent), createSimpleDtObject(fqn));
    }

    
    private ClassFqn getParent(ClassFqn fqn)
    {
        
        MetaClassLite metaClass;
        
        // In admin mode, only cached fqns resolve; an fqn outside the permitted set gets a null
        // parent, which stops the chain there.
        if (admin)
        {
            metaClass = metaClassCache.get(fqn);
        }
        else
        {
            metaClass = metainfoServiceSync.getMetaClass(fqn);
        }
        
        // A missing metaclass is treated like having no parent, so the recursion ends with a null
        // parent node.
        ClassFqn parent = metaClass != null ? metaClass.getParent() : null;
        
        return parent;
    }


    private String getTitle(ClassFqn fqn)
    {
        // Case titles in admin mode come from the cache filled by initMetaClassCache; class-level
        // fqns and all non-admin lookups go to metainfoService.
        if (admin && fqn.isCase())
            return metaClassCache.get(fqn).getTitle();
        
        return metainfoService.getMetaClassTitle(fqn);
    }
    
    
    
    private void initMetaClassCache(PresentationContext context, final AsyncCallback< Void > callback)
    {
        if (admin)
        {
            metainfoService.getMetaClasses(context.getPermittedTypeFqns(), new BasicCallback< List< MetaClassLite > >()
            {

               
                @Override
                protected void handleSuccess(List< MetaClassLite > values)
                {
                    for (MetaClassLite metaclass : values)
                    {
                        metaClassCache.put(metaclass.getFqn(), metaclass);
                    }
                    // Signalled only after every loaded metaclass is cached, so the caller sees a
                    // complete cache.
                    callback.onSuccess(null);
                }
            });
        }
        else
        {
            // Non-admin mode needs no preload, because getParent asks the synchronous service for
            // each fqn.
            callback.onSuccess(null);
        }
    }
}
