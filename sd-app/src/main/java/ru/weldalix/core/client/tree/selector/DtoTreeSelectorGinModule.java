/*
 * GIN module that binds SelectionEventManagerSelector<DtObject, M> for one DtObject tree selection
 * model type M. The private constructor leaves single and multi as the only entry points. single
 * accepts only SingleSelectionModel subtypes and pairs them with SingleSelector, which hands out
 * the handler named "defaultSEM". multi accepts only MultiSelectionModel subtypes and pairs them
 * with MultiSelector, which hands out "checkBoxSEM". The named handlers must be bound elsewhere in
 * the same injector.
 */
package ru.weldalix.core.client.tree.selector;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.view.client.CellPreviewEvent;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.SelectionModel;
import com.google.gwt.view.client.SingleSelectionModel;
import com.google.inject.TypeLiteral;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Связывает {@link SelectionEventManagerSelector} для модели выбора DtObject-дерева: одиночный
 * выбор - менеджер по умолчанию, множественный - менеджер с чекбоксами
 */
public class DtoTreeSelectorGinModule<M extends SelectionModel<DtObject>> extends AbstractGinModule
{
    /**
     * Менеджер событий для одиночного выбора
     */
    public static class SingleSelector<M extends SelectionModel<DtObject>>
            implements SelectionEventManagerSelector<DtObject, M>
    {
        /**
         * Field-injected; the injector needs a CellPreviewEvent.Handler<DtObject> bound under the
         * name "defaultSEM", or it cannot build this selector.
         */
        @Inject
        @Named("defaultSEM")
        CellPreviewEvent.Handler<DtObject> manager;

        @Override
        public CellPreviewEvent.Handler<DtObject> get()
        {
            return manager;
        }
    }

    /**
     * Менеджер событий для множественного выбора
     */
    public static class MultiSelector<M extends SelectionModel<DtObject>>
            implements SelectionEventManagerSelector<DtObject, M>
    {
        /**
         * Same requirement as above, for a handler bound under the name "checkBoxSEM".
         */
        @Inject
        @Named("checkBoxSEM")
        CellPreviewEvent.Handler<DtObject> manager;

        @Override
        public CellPreviewEvent.Handler<DtObject> get()
        {
            return manager;
        }
    }

    /**
     * The type bound on M is what guarantees that single-selection models get the default manager
     * and never the checkbox one.
     */
    public static <M extends SingleSelectionModel<DtObject>> DtoTreeSelectorGinModule<M> single(TypeLiteral<M> model)
    {
        return new DtoTreeSelectorGinModule<M>(model, SingleSelector.class);
    }

    public static <M extends MultiSelectionModel<DtObject>> DtoTreeSelectorGinModule<M> multi(TypeLiteral<M> model)
    {
        return new DtoTreeSelectorGinModule<M>(model, MultiSelector.class);
    }

    private final TypeLiteral<M> model;
    private final Class<?> selectorClass;

    /**
     * selectorClass is a raw Class<?> because SingleSelector.class and MultiSelector.class carry
     * no type argument. configure supplies M to them later.
     */
    private DtoTreeSelectorGinModule(TypeLiteral<M> model, Class<?> selectorClass)
    {
        this.model = model;
        this.selectorClass = selectorClass;
    }

    @Override
    protected void configure()
    {
        // Builds the key type SelectionEventManagerSelector<DtObject, M> and the implementation
        // type selectorClass<M> through the Gin helpers, and installs the module that
        // Gin.bindSingleton returns for that pair.
        install(Gin.bindSingleton(
                Gin.typeLiteral(SelectionEventManagerSelector.class, Gin.type(DtObject.class), Gin.type(model)),
                Gin.typeLiteral(selectorClass, Gin.type(model))));
    }
}
