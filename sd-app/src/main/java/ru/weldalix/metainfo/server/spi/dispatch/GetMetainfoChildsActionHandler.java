/*
 * Returns one level of a metainfo export tree, keyed by the action's unique id, together with its
 * selection state. A request with no parent resets the tree for that id first. The root request
 * therefore starts a fresh tree, and later requests for children read from it. The children go to
 * the selection model, and the response carries them along with the fully selected items, the
 * partially selected items and the number from the selection response.
 */
package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.AbstractActionHandler;
import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.core.server.export.tree.MetainfoTreeExportService;
import ru.weldalix.core.server.export.tree.MetainfoTreeMultiSelectionModel;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSelectionModelResponse;

@Component
public class GetMetainfoChildsActionHandler
		extends AbstractActionHandler<GetMetainfoChildsAction, GetMetainfoChildsResponse>
{
	@Inject
	private MetainfoTreeExportService metainfoTreeExportService;

	@Inject
	private MetainfoTreeMultiSelectionModel metainfoTreeMultiSelectionModel;

	@Override
	public GetMetainfoChildsResponse execute(GetMetainfoChildsAction action, ExecutionContext ctx)
			throws DispatchException
	{
		// Only root requests reset, so expanding a child node keeps the tree built for the same
		// id.
		if (action.getParent() == null)
			metainfoTreeExportService.reset(action.getUniqueId());

		TreeReflector<DtObject> tree = metainfoTreeExportService.getTree(action.getUniqueId());
		// The copy into an ArrayList matches the response's list type; the raw constructor gives
		// an unchecked conversion.
		ArrayList<DtObject> childs = new ArrayList(tree.getChildren(action.getParent()));

		// Called with null as the first argument and an empty list as the last, with only the
		// current children and the tree id filled in.
		GetSelectionModelResponse result = metainfoTreeMultiSelectionModel
				.processSelection(null, childs, action.getUniqueId(), Lists.newArrayList());

		return new GetMetainfoChildsResponse(childs, result.getSelectedFully(), result.getPartiallySelected(),
				result.getNumber());
	}
}
