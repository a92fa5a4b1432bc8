/*
 * Collects the classes for one select-list SelectionModel type and binds them in a Gin module. It
 * is built with create from the model's TypeLiteral, filled through chained setters that store a
 * value and return this, then installed so configure reads the stored fields. Every key is
 * parameterised by the model type, so modules for different model types can share one injector.
 */
package ru.weldalix.core.client.widgets.select.selmodel;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.widgets.select.SelectItem;
import ru.weldalix.core.client.widgets.select.popup.PopupListSelectCell;

/**
 * Создает gin module для {@link SelectList} по SelectionModel.
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SelectListSelModelGinModule<T extends SelectionModel<SelectItem>> extends AbstractGinModule
{
    // Model type that every key in configure is parameterised by.
    private final TypeLiteral<T> selModel;
    private Class<? extends FirstItemTitleExtractor<T>> firstItemTitleExtractor;
    private TypeLiteral<? extends SelectFirstFeatureController<T>> selectFirstFeatureController;
    private Class<? extends PopupListSelectCell<SelectItem>> cell;
    // Optional concrete model; when null the model type binds to itself.
    private TypeLiteral<? extends T> actualSelModel;
    private Class<? extends SelectListEventTranslator<T>> eventTranslator;

    public static <T extends SelectionModel<SelectItem>> SelectListSelModelGinModule<T> create(TypeLiteral<T> clazz)
    {
        return new SelectListSelModelGinModule<T>(clazz);
    }

    private SelectListSelModelGinModule(TypeLiteral<T> selModel)
    {
        this.selModel = selModel;
    }

    public SelectListSelModelGinModule<T> setActualSelectionModel(TypeLiteral<? extends T> actualSelModel)
    {
        this.actualSelModel = actualSelModel;
        return this;
    }

    public SelectListSelModelGinModule<T> setCell(Class<? extends PopupListSelectCell<SelectItem>> cell)
    {
        this.cell = cell;
        return this;
    }

    public SelectListSelModelGinModule<T> setEventTranslator(
            Class<? extends SelectListEventTranslator<T>> eventTranslator)
    {
        this.eventTranslator = eventTranslator;
        return this;
    }

    public SelectListSelModelGinModule<T> setFirstItemTitleExtractor(
            Class<? extends FirstItemTitleExtractor<T>> firstItemTitleExtractor)
    {
        this.firstItemTitleExtractor = firstItemTitleExtractor;
        return this;
    }

    // Class overload for plain classes; it is wrapped into the TypeLiteral form the field stores.
    public SelectListSelModelGinModule<T> setSelectFirstFeatureController(
            Class<? extends SelectFirstFeatureController<T>> selectFirstFeatureController)
    {
        this.selectFirstFeatureController = Gin.typeLiteral(selectFirstFeatureController);
        return this;
    }

    public SelectListSelModelGinModule<T> setSelectFirstFeatureController(
            TypeLiteral<? extends SelectFirstFeatureController<T>> selectFirstFeatureController)
    {
        this.selectFirstFeatureController = selectFirstFeatureController;
        return this;
    }

    @Override
    protected void configure()
    {
        // Untargeted binding, so the model type itself needs an injectable constructor.
        if (actualSelModel == null)
        {
            // должны быть jit bind
            bind(selModel);
        }
        else
        {
            bind(selModel).to(actualSelModel);
        }

        // Key joins the raw interface with the model type, matching the FirstItemTitleExtractor<M>
        // injected in SelectFirstFeatureControllerImpl; both classes must be set before configure
        // runs.
        bind(Gin.typeLiteral(FirstItemTitleExtractor.class, selModel.getType())).to(firstItemTitleExtractor);
        bind(Gin.typeLiteral(SelectFirstFeatureController.class, selModel.getType())).to(selectFirstFeatureController);

        // Generates the SelectListCellFactory for this model type, whose create returns the cell
        // class; that class must take the model as an @Assisted constructor parameter.
        install(new GinFactoryModuleBuilder().implement(new TypeLiteral<PopupListSelectCell<SelectItem>>()
        {
        }, cell)
                .build(Gin.typeLiteral(SelectListCellFactory.class, selModel.getType())));

        // eventTranslator must also be set; one translator per model type.
        bind(Gin.typeLiteral(SelectListEventTranslator.class, selModel.getType())).to(eventTranslator);
    }
}
