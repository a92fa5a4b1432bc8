/*
 * Declares the factory that builds a GetPossibleResponsibleTreeAction from a
 * DtoTreeFactoryResponsibleContext. The type parameters M and F appear in no method, but they give
 * each pairing of selection model and folders class its own injection key.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible.action;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.impl.responsible.DtoTreeFactoryResponsibleContext;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeAction;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика для получения GetPossibleResponsibleTreeAction
 */
@SuppressWarnings("hiding")
public interface GetResponsibleTreeActionFactory<M extends FilteredSelectionModel<DtObject>, F extends DtoTreeGinModule.Folders>
{
    GetPossibleResponsibleTreeAction create(DtoTreeFactoryResponsibleContext context);
}
