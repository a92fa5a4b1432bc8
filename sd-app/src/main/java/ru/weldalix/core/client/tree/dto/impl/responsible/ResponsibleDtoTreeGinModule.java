/*
 * Installs four action-factory modules for the responsible tree, one for each pairing of a single
 * or multiple filtered selection model with a with-folders or without-folders marker. Each module
 * is created by ResponsibleTreeActionFactoryGinModule.create from a type literal and a marker
 * class, and options are then set on it.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.impl.responsible.action.ResponsibleTreeActionFactoryGinModule;
import ru.weldalix.core.client.tree.selection.FilteredMultiSelectionModel;
import ru.weldalix.core.client.tree.selection.FilteredSingleSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * GIN модуль с биндингом фабрики экшена получения дерева ответственных {@link AsyncTreeResponsibleDataSource#getAction}
 *
 */
public class ResponsibleDtoTreeGinModule extends AbstractGinModule
{
    /**
     * Type literals keep the DtObject type argument, which a plain class literal would lose, so
     * each binding is keyed on the full generic selection-model type.
     */
    private static final TypeLiteral<FilteredSingleSelectionModel<DtObject>> SINGLE_SEL_MODEL =
            new TypeLiteral<FilteredSingleSelectionModel<DtObject>>()
            {// NOOP
            };
    private static final TypeLiteral<FilteredMultiSelectionModel<DtObject>> MULTI_SEL_MODEL =
            new TypeLiteral<FilteredMultiSelectionModel<DtObject>>()
            {// NOOP
            };

    @Override
    protected void configure()
    {
        // Single-selection trees get setWithEmpty(true); the with-folders variant also gets
        // setWithFolders(true).
        install(ResponsibleTreeActionFactoryGinModule.create(SINGLE_SEL_MODEL, DtoTreeGinModule.WithoutFolders.class).setWithEmpty(true));
        install(ResponsibleTreeActionFactoryGinModule.create(SINGLE_SEL_MODEL, DtoTreeGinModule.WithFolders.class).setWithEmpty(true).setWithFolders(
                true));

        // Multi-selection trees do not call setWithEmpty; only the with-folders variant calls
        // setWithFolders(true).
        install(ResponsibleTreeActionFactoryGinModule.create(MULTI_SEL_MODEL, DtoTreeGinModule.WithoutFolders.class));
        install(ResponsibleTreeActionFactoryGinModule.create(MULTI_SEL_MODEL, DtoTreeGinModule.WithFolders.class).setWithFolders(true));
    }
}
