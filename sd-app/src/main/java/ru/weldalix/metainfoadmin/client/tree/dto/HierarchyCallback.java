package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * Callback для data source дерева классов и метаклассов
 */
public interface HierarchyCallback<M extends SelectionModel<DtObject>> extends
		AsyncCallback<DtoMetaClassHierarchy>
{
}
