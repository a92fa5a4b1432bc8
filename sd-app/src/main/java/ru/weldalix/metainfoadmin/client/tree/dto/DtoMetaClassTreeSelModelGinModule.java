package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.inject.client.assistedinject.GinFactoryModuleBuilder;
import com.google.gwt.view.client.SelectionModel;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Модуль инициализации в контекст потомков {@link DtoMetaClassTreeGinModule.HierarchyCallbackFactory}, которые требуются для
 * возможности выбора модели выбора с помощью гина
 *
 * @param <M> модель выбора
 */
public class DtoMetaClassTreeSelModelGinModule<M extends SelectionModel<DtObject>> extends AbstractGinModule
{
    /**
     * Создание объекта модуля для переданной модели выбора
     *
     * @param selModel - модель выбора
     */
    public static <M extends SelectionModel<DtObject>> DtoMetaClassTreeSelModelGinModule<M> create(TypeLiteral<M> selModel)
    {
        // The hierarchy callback must be set before configure runs; if it is left null, implement
        // receives no implementation type.
        return new DtoMetaClassTreeSelModelGinModule<M>(selModel);
    }

    private final TypeLiteral<M> selModel;
    private TypeLiteral<? extends HierarchyCallback<M>> hierarchyCallback;

    /**
     * Конструктор.
     *
     * @param selModel - модель выбора
     */
    private DtoMetaClassTreeSelModelGinModule(TypeLiteral<M> selModel)
    {
        this.selModel = selModel;
    }

    /**
     * Устанавливает реализацию {@link HierarchyCallback}
     *
     * @param hierarchyCallback  - назначенная реализация {@link HierarchyCallback}
     */
    public DtoMetaClassTreeSelModelGinModule<M> setHierarchyCallback(TypeLiteral<? extends HierarchyCallback<M>> hierarchyCallback)
    {
        this.hierarchyCallback = hierarchyCallback;
        return this;
    }

    @Override
    protected void configure()
    {
        // Binds HierarchyCallback<M> to the chosen implementation and builds the
        // HierarchyCallbackFactory<M>, which is nested in DtoMetaClassTreeGinModule and so needs
        // its owner type in the literal.
        install(new GinFactoryModuleBuilder()
            .implement(Gin.typeLiteral(HierarchyCallback.class, selModel.getType()), hierarchyCallback)
            .build(Gin.typeLiteralWithOwner(DtoMetaClassTreeGinModule.class,
                    DtoMetaClassTreeGinModule.HierarchyCallbackFactory.class,
                    selModel.getType())));

    }
}
