package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.gwt.view.client.ProvidesKey;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.tree.selection.HierarchicalMetaClassMultiSelectionModel;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Пользовательская модель выделения, разрешающая выделять любые метаклассы,
 * классы, но не классы и кейсы одновременно.
 */
public class MetaClassMultiSelectionModelSameClassOnly extends
		HierarchicalMetaClassMultiSelectionModel<DtObject>
{
	@Inject
	public MetaClassMultiSelectionModelSameClassOnly(ProvidesKey<DtObject> keyProvider)
	{
		super(keyProvider);
		setSelectableFilter(Predicates.<DtObject> alwaysTrue());
	}

	/**
	 * Classes under AbstractUserEntity are never selected. An empty selection accepts anything. A
	 * case whose class differs from the selected one is refused.
	 */
	@Override
	public void setSelected(DtObject object, boolean selected)
	{
		ClassFqn newSelectedFqn = object.getMetainfo();

		// Returns without change, so a deselect request for such an object is ignored too.
		if (newSelectedFqn.isSomeClass(Constants.AbstractUserEntity.FQN))
			return;

		Set<DtObject> selectedSet = getSelectedSet();
		if (selectedSet.isEmpty())
		{
			super.setSelected(object, selected);
			return;
		}

		// т.к. у нас коллекции только класс однотипны, то можно взять любой
		DtObject anySelected = selectedSet.iterator().next();
		ClassFqn anySelectedFqn = anySelected.getMetainfo();

		// разрешаем выбрать класс одновременно с кейсом только в том
		// случае,
		// если selected или newSelected является кейсом,
		// а fqn класса selected и newSelected совпадают
		if (!anySelectedFqn.fqnOfClass().equals(newSelectedFqn.fqnOfClass())
		        && newSelectedFqn.isCase())
			return;

		// Selecting a class clears the previously selected class subtree first, found as the first
		// class among the ancestors of a selected item, so its cases do not stay selected.
		if (newSelectedFqn.isClass())
		{
			List<DtObject> ancestors = hierarchy.getAncestors(anySelected, false, true);
			DtObject oldClass = Iterables.find(ancestors, Predicates.compose(ClassFqn.CLASS_PREDICATE,
			        DtObject.FQN_EXTRACTOR), null);
			if (oldClass != null)
			{
				bypassChildren(selectionChanges, oldClass, false);
			}
		}
		super.setSelected(object, selected);
	}
}
