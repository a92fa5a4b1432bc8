/*
 * Wires class trees whose items are DtObject values with metainfo properties. configure installs
 * five context modules that give each tree context type a hierarchy provider, a comparator and a
 * tree source. It then installs seven modules that bind a HierarchyCallbackFactory for each
 * selection model type, and seven that pair a context with a selection model through a selection
 * model factory. After those come the cell, adapter and selector stack for the same-class-only
 * multi-select tree and an assisted factory for its property controller. The two nested
 * comparators fix the order of sibling items, and HierarchyCallbackFactory lets a tree view model
 * build its callback without GIN.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.TypeLiteral;

import java.io.Serializable;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.tree.adapter.HierarchicalMultiAdapter;
import ru.weldalix.core.client.tree.adapter.TreeValueAdapterGinModule;
import ru.weldalix.core.client.tree.cell.ContentTreeCell;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.HierarchicalMetaClassMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.HierarchicalMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.HierarchySelectionModel;
import ru.weldalix.core.client.tree.selection.StateFilteredHierarchyMultiSelectionModel;
import ru.weldalix.core.client.tree.selector.DtoTreeSelectorGinModule;
import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyController;
import ru.weldalix.core.client.widgets.properties.container.elements.PropertyControllerSyncFactoryInj;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.client.widgets.tree.ValueCellTreeMultiGinModule;
import ru.weldalix.core.client.widgets.tree.cell.WidgetTreeCellGinModule;
import ru.weldalix.core.client.widgets.tree.dto.DtoPopupMultiValueCellTree;
import ru.weldalix.core.client.widgets.tree.hascell.ValueCellTreeCheckBoxHasCell;
import ru.weldalix.core.client.widgets.tree.hascell.content.DtoValueCellTreeContentHasCell;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.DtoStateHierarchy;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.MetaClassesSelectionModelFactoryDefault;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.MetaClassesSelectionModelFactoryFiltered;
import ru.weldalix.metainfoadmin.client.tree.dto.helper.MetaClassesSelectionModelFactoryStates;

/**
 * Gin модуль для построения дерева классов.
 * В качестве элементов дерева используются DTO с метаинформационными свойствами.
 *
 */
public class DtoMetaClassTreeGinModule extends AbstractGinModule
{
    @Inject
    MetainfoServiceSync metainfoService;

    @Override
    protected void configure()
    {
        // The hierarchical metaclass context gets DtoMetaClassTreeSourceWithoutRoot, so the roots
        // matched by the context's root FQN are not shown. Their children form the top level
        // instead, and siblings are sorted by DefaultDtoMetaClassTreeComparatorImpl.
        install(DtoMetaClassTreeContextGinModule.<DtoMetaClassHierarchicalMetaClassTreeContext> create(DtoMetaClassHierarchicalMetaClassTreeContext.class)
                .setHierarchyProvider(new TypeLiteral<HierarchicalMetaClassHierarchyProviderImpl<DtoMetaClassHierarchicalMetaClassTreeContext>>()
                {
                })
                .setTreeComparator(new TypeLiteral<DefaultDtoMetaClassTreeComparatorImpl<DtoMetaClassHierarchicalMetaClassTreeContext>>()
                {
                })
                .setTreeSource(new TypeLiteral<DtoMetaClassTreeSourceWithoutRoot<DtoMetaClassHierarchicalMetaClassTreeContext>>()
                {
                }));

        // Same provider and comparator as above, but the source is
        // DeselectableDtoMetaClassTreeSource. It is given as a plain type literal, not
        // parameterised by this context.
        install(DtoMetaClassTreeContextGinModule.<DtoMetaClassHierarchicalTreeContext> create(DtoMetaClassHierarchicalTreeContext.class)
                .setHierarchyProvider(new TypeLiteral<HierarchicalMetaClassHierarchyProviderImpl<DtoMetaClassHierarchicalTreeContext>>()
                {
                })
                .setTreeComparator(new TypeLiteral<DefaultDtoMetaClassTreeComparatorImpl<DtoMetaClassHierarchicalTreeContext>>()
                {
                })
                .setTreeSource(new TypeLiteral<DeselectableDtoMetaClassTreeSource>()
                {
                }));

        // The same-class-only context uses the default hierarchy provider with the rootless
        // source, so its top level is also the children of the matched roots.
        install(DtoMetaClassTreeContextGinModule.<DtoMetaClassSameClassOnlyTreeContext> create(DtoMetaClassSameClassOnlyTreeContext.class)
            .setHierarchyProvider(new TypeLiteral<DefaultMetaClassHierarchyProviderImpl<DtoMetaClassSameClassOnlyTreeContext>>()
                    {
                    })
                    .setTreeComparator(new TypeLiteral<DefaultDtoMetaClassTreeComparatorImpl<DtoMetaClassSameClassOnlyTreeContext>>()
                    {
                    })
                    .setTreeSource(new TypeLiteral<DtoMetaClassTreeSourceWithoutRoot<DtoMetaClassSameClassOnlyTreeContext>>()
                    {
                    }));

        // The plain context keeps the base DtoMetaClassTreeSource, so the roots matched by the
        // root FQN themselves form the top level.
        install(DtoMetaClassTreeContextGinModule.<DtoMetaClassTreeContext> create(DtoMetaClassTreeContext.class)
            .setHierarchyProvider(new TypeLiteral<DefaultMetaClassHierarchyProviderImpl<DtoMetaClassTreeContext>>()
                    {
                    })
                    .setTreeComparator(new TypeLiteral<DefaultDtoMetaClassTreeComparatorImpl<DtoMetaClassTreeContext>>()
                    {
                    })
                    .setTreeSource(new TypeLiteral<DtoMetaClassTreeSource<DtoMetaClassTreeContext>>()
                    {
                    }));

        // The state context uses StateDtoMetaClassTreeComparatorImpl, declared below, so state
        // nodes sort ahead of the other nodes at every level.
        install(DtoMetaClassTreeContextGinModule.<StateDtoMetaClassTreeContext> create(StateDtoMetaClassTreeContext.class)
            .setHierarchyProvider(new TypeLiteral<StateMetaClassHierarchyProviderImpl>()
                    {
                    })
                    .setTreeComparator(new TypeLiteral<StateDtoMetaClassTreeComparatorImpl>()
                    {
                    })
                    .setTreeSource(new TypeLiteral<DtoMetaClassTreeSource<StateDtoMetaClassTreeContext>>()
                    {
                    }));

        //и только после описания контекстов регистрацию их реализаций

        install(DtoMetaClassTreeSelModelGinModule.create(new TypeLiteral<HierarchicalMetaClassMultiSelectionModel<DtObject>>()
        {
        })
        .setHierarchyCallback(new TypeLiteral<HierarchicalHierarchyCallback<HierarchicalMetaClassMultiSelectionModel<DtObject>>>()
        {
        }));

        // Each selection model type needs its own factory binding, because
        // DtoMetaClassTreeViewModelImpl injects HierarchyCallbackFactory<M> for its own M.
        // HierarchicalHierarchyCallback also passes the loaded hierarchy to the selection model.
        // Its bound means the model must be a HierarchicalMultiSelectionModel subtype for this to
        // compile.
        install(DtoMetaClassTreeSelModelGinModule.create(new TypeLiteral<HierarchicalMultiSelectionModel<DtObject>>()
        {
        })
        .setHierarchyCallback(new TypeLiteral<HierarchicalHierarchyCallback<HierarchicalMultiSelectionModel<DtObject>>>()
        {
        }));

        // HierarchySelectionModel is accepted by HierarchicalHierarchyCallback here, so it must be
        // a HierarchicalMultiSelectionModel subtype for this to compile.
        install(DtoMetaClassTreeSelModelGinModule.create(new TypeLiteral<HierarchySelectionModel<DtObject>>()
        {
        })
        .setHierarchyCallback(new TypeLiteral<HierarchicalHierarchyCallback<HierarchySelectionModel<DtObject>>>()
        {
        }));

        // The same-class-only multi model also receives the hierarchy through
        // HierarchicalHierarchyCallback.
        install(DtoMetaClassTreeSelModelGinModule.create(new TypeLiteral<MetaClassMultiSelectionModelSameClassOnly>()
        {
        })
        .setHierarchyCallback(new TypeLiteral<HierarchicalHierarchyCallback<MetaClassMultiSelectionModelSameClassOnly>>()
        {
        }));

        // FilteredMultiSelectionModel gets DefaultHierarchyCallback, not
        // HierarchicalHierarchyCallback, so it skips the override that calls setHierarchy on the
        // selection model.
        install(DtoMetaClassTreeSelModelGinModule.create(new TypeLiteral<FilteredMultiSelectionModel<DtObject>>()
        {
        }).setHierarchyCallback(new TypeLiteral<DefaultHierarchyCallback<FilteredMultiSelectionModel<DtObject>>>()
        {
        }));

        // SingleSelectionModel also gets DefaultHierarchyCallback, since it is not a hierarchical
        // multi model.
        install(DtoMetaClassTreeSelModelGinModule.create(new TypeLiteral<SingleSelectionModel<DtObject>>()
        {
        }).setHierarchyCallback(new TypeLiteral<DefaultHierarchyCallback<SingleSelectionModel<DtObject>>>()
        {
        }));

        // The state-filtered model receives the hierarchy through HierarchicalHierarchyCallback
        // like the other hierarchical models.
        install(DtoMetaClassTreeSelModelGinModule.create(new TypeLiteral<StateFilteredHierarchyMultiSelectionModel>()
        {
        })
        .setHierarchyCallback(new TypeLiteral<HierarchicalHierarchyCallback<StateFilteredHierarchyMultiSelectionModel>>()
        {
        }));

        // Each pairing below binds how a selection model of the given type is created for one
        // context type. A context can appear in several pairings, one for each model it is used
        // with.
        install(DtoMetaClassTreeContextSelModelGinModule.create(DtoMetaClassHierarchicalMetaClassTreeContext.class,
                new TypeLiteral<HierarchicalMetaClassMultiSelectionModel<DtObject>>()
        {
        })
        .setSelModelFactory(new TypeLiteral<MetaClassesSelectionModelFactoryDefault<HierarchicalMetaClassMultiSelectionModel<DtObject>, DtoMetaClassHierarchicalMetaClassTreeContext>>()
        {
        }));

        install(DtoMetaClassTreeContextSelModelGinModule.create(DtoMetaClassHierarchicalTreeContext.class,
                new TypeLiteral<HierarchicalMultiSelectionModel<DtObject>>()
        {
        })
        .setSelModelFactory(new TypeLiteral<MetaClassesSelectionModelFactoryDefault<HierarchicalMultiSelectionModel<DtObject>, DtoMetaClassHierarchicalTreeContext>>()
        {
        }));

        install(DtoMetaClassTreeContextSelModelGinModule.create(DtoMetaClassTreeContext.class,
                new TypeLiteral<HierarchySelectionModel<DtObject>>()
        {
        })
        .setSelModelFactory(new TypeLiteral<MetaClassesSelectionModelFactoryDefault<HierarchySelectionModel<DtObject>, DtoMetaClassTreeContext>>()
        {
        }));

        // DtoMetaClassTreeContext is paired a second time, with the filtered multi model. This
        // pairing uses MetaClassesSelectionModelFactoryFiltered, whereas the pairing above uses
        // the default factory.
        install(DtoMetaClassTreeContextSelModelGinModule.create(DtoMetaClassTreeContext.class,
                new TypeLiteral<FilteredMultiSelectionModel<DtObject>>()
        {
        })
        .setSelModelFactory(new TypeLiteral<MetaClassesSelectionModelFactoryFiltered<FilteredMultiSelectionModel<DtObject>, DtoMetaClassTreeContext>>()
        {
        }));

        // The same-class-only context is paired with two models: this multi model here and
        // SingleSelectionModel next.
        install(DtoMetaClassTreeContextSelModelGinModule.create(DtoMetaClassSameClassOnlyTreeContext.class,
                new TypeLiteral<MetaClassMultiSelectionModelSameClassOnly>()
        {
        })
        .setSelModelFactory(new TypeLiteral<MetaClassesSelectionModelFactoryDefault<MetaClassMultiSelectionModelSameClassOnly, DtoMetaClassSameClassOnlyTreeContext>>()
        {
        }));

        install(DtoMetaClassTreeContextSelModelGinModule.create(DtoMetaClassSameClassOnlyTreeContext.class,
                new TypeLiteral<SingleSelectionModel<DtObject>>()
        {
        })
        .setSelModelFactory(new TypeLiteral<MetaClassesSelectionModelFactoryDefault<SingleSelectionModel<DtObject>, DtoMetaClassSameClassOnlyTreeContext>>()
        {
        }));

        // The state context uses MetaClassesSelectionModelFactoryStates, a factory with no type
        // parameters, instead of the generic default one.
        install(DtoMetaClassTreeContextSelModelGinModule.create(StateDtoMetaClassTreeContext.class,
                new TypeLiteral<StateFilteredHierarchyMultiSelectionModel>()
        {
        })
        .setSelModelFactory(new TypeLiteral<MetaClassesSelectionModelFactoryStates>()
        {
        }));

        // Installs the widget stack for MetaClassMultiSelectionModelSameClassOnly. The property
        // controller factory below builds on a PopupValueCellTree with that same model.
        configureMetaClassSameClassOnlyTree();

        // Binds PropertyController to PropertyControllerMetaClassTreeImpl within an assisted
        // factory. The factory is keyed on a property whose value is a Collection of DtObject
        // edited through a popup tree with the same-class-only multi model.
        install(new GinFactoryModuleBuilder()
                .implement(PropertyController.class, PropertyControllerMetaClassTreeImpl.class)
                .build(new TypeLiteral<PropertyControllerSyncFactoryInj<Collection<DtObject>, PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetaClassMultiSelectionModelSameClassOnly>>>>()
                {
                }));
    }

    /**
     * Groups every binding of the same-class-only multi-select value tree. All of them are keyed
     * on MetaClassMultiSelectionModelSameClassOnly, so the cells, adapter and selector resolve to
     * one another.
     */
    private void configureMetaClassSameClassOnlyTree()
    {
        // The value is a Collection of DtObject, and the qualifiers WithoutFolders and
        // WithoutRemoved are repeated in the content cell type so that both bindings use the same
        // variant.
        install(ValueCellTreeMultiGinModule.create(DtObject.class, new TypeLiteral<Collection<DtObject>>()
        {
        }, new TypeLiteral<MetaClassMultiSelectionModelSameClassOnly>()
        {
        }, DtoTreeGinModule.WithoutFolders.class, WidgetTreeCellGinModule.WithoutRemoved.class)
                .setCheckBoxCell(new TypeLiteral<ValueCellTreeCheckBoxHasCell<DtObject, MetaClassMultiSelectionModelSameClassOnly>>()
                {
                })
                .setTreeContentCell(new TypeLiteral<DtoValueCellTreeContentHasCell<MetaClassMultiSelectionModelSameClassOnly, DtoTreeGinModule.WithoutFolders, WidgetTreeCellGinModule.WithoutRemoved>>()
                {
                })
                .setPopupValueCellTree(new TypeLiteral<DtoPopupMultiValueCellTree<MetaClassMultiSelectionModelSameClassOnly>>()
                {
                })
                .setValueCell(new TypeLiteral<ContentTreeCell<DtObject, MetaClassMultiSelectionModelSameClassOnly>>()
                {
                })

        );

        // Registers HierarchicalMultiAdapter as the value adapter between the multi-select model
        // and the DtObject items.
        install(TreeValueAdapterGinModule.multi(new TypeLiteral<MetaClassMultiSelectionModelSameClassOnly>()
        {
        }, HierarchicalMultiAdapter.class, DtObject.class));

        // Registers the multi-value DTO tree selector for the same model type.
        install(DtoTreeSelectorGinModule.multi(new TypeLiteral<MetaClassMultiSelectionModelSameClassOnly>()
        {
        }));

    }

    /**
     * Orders sibling class items. It extends the title comparator and adds two rules ahead of the
     * title order: non-removed before removed, and the deselect-all item first.
     */
    public static class DefaultDtoMetaClassTreeComparatorImpl<T extends DtoMetaClassTreeContext>
        extends ITitled.ITitledComparator<DtObject> implements DtoMetaClassTreeComparator<T>
    {
        /** Версия сериализации */
        private static final long serialVersionUID = 6755108935309860621L;

        /** Элемент дерева для очистки выбора */
        @Inject
        @Named("deselectAll")
        DtObject deselectAllItem;

        @Inject
        MetainfoServiceSync metainfoService;

        /**
         * Steps run in this order: the removed flag, then equality, then the deselect-all item,
         * then titles. For example, o1 with removed=true against o2 with removed=false returns 1,
         * so o1 goes after o2 whatever the titles.
         */
        @Override
        public int compare(final DtObject o1, final DtObject o2)
        {
            //В начале списка должны идти НЕ удаленные классы
            if (o1.hasProperty("removed") && o2.hasProperty("removed")) {
                // The removed rule applies only when both items have the property. The property is
                // expected to hold a Boolean, which the cast unboxes.
                boolean isRemovedFirstObj = (Boolean) o1.getProperty("removed");
                boolean isRemovedSecondObj = (Boolean) o2.getProperty("removed");
                if (isRemovedFirstObj && !isRemovedSecondObj) {
                    return 1;
                }
                else if (!isRemovedFirstObj && isRemovedSecondObj) {
                    return -1;
                }
            }

            // Equality is tested before the deselect-all rule, so comparing that item with itself
            // returns 0 rather than -1.
            if(o1.equals(o2)) {
                return 0;
            } else if (o1.equals(deselectAllItem) || o2.equals(deselectAllItem)) {
                //Специальный элемент очистки дерева всегда поднимается вверх списка
                return o1.equals(deselectAllItem) ? -1 : 1;
            }
            return super.compare(o1, o2);
        }
    }

    /**
     * Orders nodes of the state tree by whether DtoStateHierarchy.isStateNode holds for each UUID,
     * then by title.
     */
    public static class StateDtoMetaClassTreeComparatorImpl
        implements DtoMetaClassTreeComparator<StateDtoMetaClassTreeContext>, Serializable
    {
        /** Версия сериализации */
        private static final long serialVersionUID = -7944185512164026478L;

        @Override
        public int compare(final DtObject o1, final DtObject o2)
        {
            // If both items are state nodes, or neither is, the order is plain title comparison.
            // For example, "Alpha" against "Beta" gives a negative result.
            if ((DtoStateHierarchy.isStateNode(o1.getUUID()) && DtoStateHierarchy.isStateNode(o2.getUUID()))
                    || (!DtoStateHierarchy.isStateNode(o1.getUUID()) && !DtoStateHierarchy.isStateNode(o2.getUUID()))) {
                return o1.getTitle().compareTo(o2.getTitle());
            }

            // A state node goes before a non-state node.
            if (DtoStateHierarchy.isStateNode(o1.getUUID()) && !DtoStateHierarchy.isStateNode(o2.getUUID())) {
                return -1;
            }

            // The only case left is a non-state o1 against a state o2.
            return 1;
        }

    }

    /**
     * Фабрика создания объектов типа {@link HierarchyCallback} без участия GIN
     *
     * @param <M> тип модели выбора
     */
    public interface HierarchyCallbackFactory<M extends SelectionModel<DtObject>>
    {
        /**
         * Создает экземпляр объекта типа {@link HierarchyCallback}
         *
         * @param treeViewModel модель дерева, которую нужно проинициализировать
         * @param dataSource источник данных
         *
         * @return Созданный объект
         */
        HierarchyCallback<M> create(IMetaClassTreeViewModel<M> treeViewModel, DtoMetaClassTreeSource<?> dataSource);
    }



}
