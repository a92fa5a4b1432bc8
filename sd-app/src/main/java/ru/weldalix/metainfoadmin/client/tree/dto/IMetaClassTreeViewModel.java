/*
 * A tree view model over DtObject nodes, typed by its selection model, that can be handed a whole
 * class hierarchy to display.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.gwt.view.client.SelectionModel;

import ru.weldalix.core.client.tree.view.ITreeViewModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

public interface IMetaClassTreeViewModel<M extends SelectionModel<DtObject>> extends
		ITreeViewModel<DtObject, M>
{

	void setHierarchy(DtoMetaClassHierarchy hierarchy);
}
