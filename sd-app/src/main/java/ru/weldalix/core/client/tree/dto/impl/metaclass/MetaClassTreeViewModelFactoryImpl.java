package ru.weldalix.core.client.tree.dto.impl.metaclass;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.datasource.DtoTreeDataSourceFactory;
import ru.weldalix.core.client.tree.dto.predicate.DtoTreePredicateUtils;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.dto.view.IDtoTreeViewModel;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;

/**
 * Фабрика моделей дерева для выбора метаклассов.<br/>
 * <ul>
 * <li>Загрузка метаклассов начального класса и построение модели дерева по {@link MetaClassTreeFactoryContext}.</li>
 * <li>Создание предиката, определяющего возможность выбора. Возможность выбора
 * {@link #createSelectablePredicate(MetaClassTreeFactoryContext)}: <code>
 * super.get()
 * AND
 * (node.getFqn().isCase() AND contained(getPermittedTypeFqns, node) OR isAllTypesPermitted())</code></li>
 * </ul>
 * 
 * @param <M>
 *            - тип модели <tt>SelectionModel</tt>
 */
public class MetaClassTreeViewModelFactoryImpl<M extends FilteredSelectionModel<DtObject>> extends
        DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.MetaClass, DtoTreeGinModule.WithoutFolders, M, MetaClassTreeFactoryContext>
{
    @Inject
    protected DtoTreePredicateUtils predicateUtils;

    @Inject
    protected DtoTreeDataSourceFactory<DtoTreeGinModule.MetaClass, DtoTreeGinModule.WithoutFolders, M, MetaClassTreeFactoryContext> dataSourceFactory;

    @Inject
    private MetainfoServiceAsync metainfoService;
    
    @Override
    public void createTreeViewModel(final MetaClassTreeFactoryContext context, final AsyncCallback<IDtoTreeViewModel<DtoTreeGinModule.MetaClass, M>> callback)
    {
        // Loads the initial class together with all of its cases in a single request.
        Predicate<MetaClassLite> filter = 
                MetaClassFilters.or(MetaClassFilters.caseOf(context.getInitClassFqn()), MetaClassFilters.equal(context.getInitClassFqn()));
        metainfoService.getMetaClasses(filter, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> value)
            {
                // The meta classes must be set first, because building the tree reads the titles
                // and hierarchy from the context.
                context.setMetaClasses(value);

                IDtoTreeViewModel<DtoTreeGinModule.MetaClass, M> treeModel = buildTreeViewModel(context);

                callback.onSuccess(treeModel);
            }
        });
    }

    /**
     * Получение предикатов по выбираемости объектов в дереве. Делает то же что и метод из родителя, но для поддержки
     * режима разрешённых создаваемых объектов.
     */
    @Override
    protected Predicate<DtObject> createSelectablePredicate(final MetaClassTreeFactoryContext context)
    {
        // A node must pass both the inherited checks and the permitted-type check.
        return Predicates.and(super.createSelectablePredicate(context), new SelectablePredicate(context));
    }

    /**
     * Возможность выбора мета-классов фильтруется помимо системных требований дополнительно условием:
     * input.getMetainfo().isCase() AND (**если режим разрешённых типов есть**
     * =permittedTypes.contains(input.getMetainfo()) **иначе** = true) OR isAllTypesPermitted()
     */
    private static class SelectablePredicate implements Predicate<DtObject>
    {
        private final MetaClassTreeFactoryContext context;

        public SelectablePredicate(MetaClassTreeFactoryContext context)
        {
            this.context = context;
        }

        @Override
        public boolean apply(DtObject input)
        {
            // A null set of permitted types permits any case; an empty set permits none unless all
            // types are permitted.
            Boolean permittedType = context.getPermittedTypeFqns() != null
                    ? context.getPermittedTypeFqns().contains(input.getMetainfo())
                    : true;
            // Evaluated as (case AND permitted) OR all-types, so in all-types mode the class node
            // is selectable as well.
            return input.getMetainfo().isCase() && permittedType || context.isAllTypesPermitted();
        }
    }
}
