package ru.weldalix.core.client.tree.dto.impl.recipient;

import javax.inject.Singleton;

import ru.weldalix.core.client.tree.dto.DtoTreeGinModule;
import ru.weldalix.core.client.tree.dto.view.DtoTreeFilteredViewModelFactoryImpl;
import ru.weldalix.core.client.tree.selection.FilteredSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Фабрика модели дерева для выбора получателей уведомлений
 */
@Singleton
public class DtoTreeViewModelNotificationRecipientFactoryImpl<M extends FilteredSelectionModel<DtObject>> extends
        DtoTreeFilteredViewModelFactoryImpl<DtoTreeGinModule.NotificationRecipient, DtoTreeGinModule.WithoutFolders, M, DtoTreeFactoryNotificationRecipientContext>
{
    // NOOP
}
