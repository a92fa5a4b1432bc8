package ru.weldalix.core.client.tree.dto.impl.responsible.action;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.GetPossibleResponsibleActionInitializer;
import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.impl.responsible.DtoTreeFactoryResponsibleContext;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeAction;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация фабрики получения GetPossibleResponsibleTreeAction
 * 
 * <p>Фабрика инициализирует действие контекcтом (текущим объектом, аттрибутом, объектом родителем) и флагами, который заданы
 * в GIN модуле
 */
public class GetResponsibleTreeActionFactoryImpl<M extends FilteredSelectionModel<DtObject>, F extends DtoTreeGinModule.Folders>
    implements GetResponsibleTreeActionFactory<M, F>
{
    /** Инициализатор действий для списков назначения */
    @Inject
    private GetPossibleResponsibleActionInitializer actionInitializer;

    /** Скрытый корень дерева */
    @Inject
    @Named("hiddenRoot")
    private DtObject root;

    /** Пустой элемент дерева */
    @Inject
    @Named("emptyOption")
    private DtObject empty;

    /** Флаг отображать значение null в списке */
    @Inject
    @Named(ResponsibleTreeActionFactoryGinModule.RESPONSIBLE_TREE_WITH_EMPTY)
    private boolean withEmpty;

    /** Флаг отображать папки в дереве */
    @Inject
    @Named(ResponsibleTreeActionFactoryGinModule.RESPONSIBLE_TREE_WITH_FOLDERS)
    private boolean withFolders;

    @Override
    public GetPossibleResponsibleTreeAction create(final DtoTreeFactoryResponsibleContext context)
    {
        GetPossibleResponsibleTreeAction action = new GetPossibleResponsibleTreeAction();
        // The initializer runs first, so the empty option, folder flag and hidden root set below
        // overwrite whatever it may have put in those fields.
        actionInitializer.init(context.getPrsContext(), action);
        // When the flag is false, no empty option is set on the action, and it keeps whatever the
        // initializer left there.
        if(withEmpty)
            action.setEmpty(empty);
        action.setWithFolders(withFolders);
        // The parent is always the injected hidden root, so every action starts from the top of
        // the tree whatever the context holds.
        action.setParent(root);
        return action;
    }

}
