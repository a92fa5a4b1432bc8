/*
 * Binds the default cell factory for DtObject trees shown with folders and without removed items,
 * for both selection kinds. The filtered multi-selection model maps to the checkbox-and-content
 * implementation, and the filtered single-selection model maps to the content-only one.
 */
package ru.weldalix.core.client.widgets.tree.cell;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.inject.Gin;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Модуль для привязки фабрик ячеек дерева с папками
 */
public class WidgetTreeCellGinModule extends AbstractGinModule
{
    /**
     * Empty marker used only as a type argument, so that bindings for trees with and without
     * removed items get different keys.
     */
    public interface HasRemoved
    {
    }

    public interface WithRemoved extends HasRemoved
    {
    }

    public interface WithoutRemoved extends HasRemoved
    {
    }

    @Override
    protected void configure()
    {
        bindWithFoldersCellFactory();
    }

    private void bindWithFoldersCellFactory()
    {
        // Anonymous subclasses keep the full generic types at runtime, which the binding keys
        // need.
        install(Gin.bind(new TypeLiteral<ValueTreeDefaultCellFactory<DtObject, FilteredMultiSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WithoutRemoved>>(){},
                new TypeLiteral<ValueTreeDefaultCellFactoryMultiImpl<DtObject, FilteredMultiSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WithoutRemoved>>(){}));

        install(Gin.bind(new TypeLiteral<ValueTreeDefaultCellFactory<DtObject, FilteredSingleSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WithoutRemoved>>(){},
                new TypeLiteral<ValueTreeDefaultCellFactorySingleImpl<DtObject, FilteredSingleSelectionModel<DtObject>, DtoTreeGinModule.WithFolders, WithoutRemoved>>(){}));
    }

}
