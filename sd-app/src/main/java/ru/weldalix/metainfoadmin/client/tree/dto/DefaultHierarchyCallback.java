/*
 * Callback that receives a class hierarchy from an asynchronous request and hands that same
 * hierarchy object to both the tree view model and the tree data source, so both are built from
 * one result. Both targets come through assisted injection when the callback is created, and
 * failures are left to the inherited BasicCallback handling.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.view.client.SelectionModel;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * Дефолтный колбэк получения иерархии классов
 * 
 * 
 */
public class DefaultHierarchyCallback<M extends SelectionModel<DtObject>> extends BasicCallback<DtoMetaClassHierarchy> implements HierarchyCallback<M>
{
	protected final IMetaClassTreeViewModel<M> treeViewModel;
	protected final DtoMetaClassTreeSource<?   > dataSource;

	@Inject
	public DefaultHierarchyCallback(@Assisted IMetaClassTreeViewModel<M> treeViewModel, @Assisted DtoMetaClassTreeSource<?   > dataSource)
	{
		this.treeViewModel = treeViewModel;
		this.dataSource = dataSource;
	}

	@Override
	protected void handleSuccess(DtoMetaClassHierarchy hierarchy)
	{
		treeViewModel.setHierarchy(hierarchy);
		dataSource.setHierarchy(hierarchy);
	}

}
