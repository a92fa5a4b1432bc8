package ru.weldalix.core.client.tree.dto.datasource;

import ru.weldalix.core.client.tree.datasource.ITreeDataSource;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Источник для дерева, работающий с {@link DtObject}.
 */
public interface ITreeDtoSource<T extends DtObject> extends ITreeDataSource<T>
{
}
