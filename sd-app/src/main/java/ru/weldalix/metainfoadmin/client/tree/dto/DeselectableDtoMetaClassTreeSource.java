/*
 * Class tree data source for the hierarchical context. It shows the usual root classes plus one
 * extra injected "deselectAll" entry at the end of the root level.
 */
package ru.weldalix.metainfoadmin.client.tree.dto;

import com.google.inject.assistedinject.Assisted;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.tree.dto.DtoKeyProvider;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.DtoMetaClassHierarchy;

/**
 * Источник данных дерева классов, добавляющий к корневым элементам элемент "deselectAll"
 */
public class DeselectableDtoMetaClassTreeSource extends DtoMetaClassTreeSource<DtoMetaClassHierarchicalTreeContext>
{
	@Inject
	@Named("deselectAll")
	DtObject deselectAll;

	@Inject
	public DeselectableDtoMetaClassTreeSource(@Assisted DtoMetaClassHierarchicalTreeContext context, DtoKeyProvider keyProvider)
	{
		super(context, keyProvider);
	}

	@Override
	protected List<DtObject> getRoots(DtoMetaClassHierarchy hierarchy)
	{
		List<DtObject> roots = super.getRoots(hierarchy);
		// Adds to the list returned by the superclass, so that list must be modifiable; the extra
		// entry always comes last among the roots.
		roots.add(deselectAll);
		return roots;
	}

}
