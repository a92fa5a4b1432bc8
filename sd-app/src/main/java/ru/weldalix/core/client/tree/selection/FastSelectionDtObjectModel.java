package ru.weldalix.core.client.tree.selection;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.view.client.SelectionChangeEvent;
import com.google.inject.assistedinject.Assisted;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.tree.dto.impl.fastselection.FastSelectionDtoTreeFactoryContext;
import ru.weldalix.core.client.tree.dto.impl.fastselection.GetDtObjectTreeSelectionStateActionFactory;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeSelectionChange;
import ru.weldalix.core.shared.dispatch.GetDtObjectTreeSelectionStateResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Selection model for fast selection trees: clicks are collected locally and the selection state
 * comes from the server in resolveChanges.
 */
public class FastSelectionDtObjectModel extends FilteredMultiSelectionModel<DtObject> implements FastSelectionModel<DtObject>{
	/**
	 * A separate handler manager, used only for FastSelectionChangeEvent.
	 */
	private final HandlerManager handlerManager2 = new HandlerManager(this);
	private final FastSelectionDtoTreeFactoryContext context;
	/**
	 * Keeps changes in click order, while selectionChanges keeps only the latest change per key.
	 */
	private final ArrayList<FastSelectionDtObjectTreeSelectionChange> selectionChangesList = Lists.newArrayList();
	/**
	 * The latest change per key.
	 */
	private final Map<Object, FastSelectionDtObjectTreeSelectionChange> selectionChanges = Maps.newHashMap();
	/**
	 * UUIDs of the nodes whose displayed state is switched.
	 */
	private final Set<String> selectedInView = Sets.newHashSet();
	@Inject
	private DispatchAsync dispatch;
	@Inject
	private GetDtObjectTreeSelectionStateActionFactory actionFactory;

	@Inject
	public FastSelectionDtObjectModel(@Assisted Predicate<DtObject> filter, @Assisted FastSelectionDtoTreeFactoryContext context, TreeKeyProvider<DtObject> keyProvider) {
		super(filter, keyProvider);
		this.context = context;
	}



	@Override
	public HandlerRegistration addFastSelectionChangeHandler(FastSelectionChangeHandler handler)
	{
		return handlerManager2.addHandler(FastSelectionChangeEvent.getType(), handler);
	}

	public FastSelectionDtoTreeFactoryContext getContext() {
		return context;
	}

	/**
	 * The selected set comes from the tree value in the context, not from the superclass state; a
	 * new set is returned each time.
	 */
	@Override
	public Set<DtObject> getSelectedSet()
	{
		return Sets.newHashSet(context.getTreeValue());
	}



	public ArrayList<FastSelectionDtObjectTreeSelectionChange> getSelectionChangeHistory()
	{
		return context.getSelectionChangeHistory();
	}


	/**
	 * A checkbox is shown only on non-leaf nodes that cannot be selected themselves.
	 */
	@Override
	public boolean hasCheckBox(DtObject object)
	{
		return !isLeaf(object) && !isSelectable(object);
	}

	@Override
	public boolean isFullySelected(DtObject object)
	{
		return context.getFullySelectedVisibleNodes().contains(object.getUUID());
	}

	@Override
	public boolean isHasNoChildren(DtObject object)
	{
		// для ещё не сохранённого объекта (временный UUID) список бездетных узлов не используется
		if (context.getPrsContext().getObject().getUUID().startsWith("tempUuid"))
		{
			return false;
		}

		return context.getChildlessVisibleNodes().contains(object.getUUID());
	}

	/**
	 * A node is a leaf when its metaclass belongs to the class related to the attribute.
	 */
	@Override
	public boolean isLeaf(DtObject object)
	{
		ObjectAttributeType attrType = (ObjectAttributeType)context.getPrsContext().getAttributeType().cast();
		return object.getMetainfo().isSomeClass(attrType.getRelatedMetaClass());
	}

	@Override
	public boolean isPartiallySelected(DtObject object)
	{
		return context.getPartiallySelectedVisibleNodes().contains(object.getUUID());
	}

	@Override
	public boolean isSelected(DtObject object)
	{
		return selectedInView.contains(object.getUUID());
	}


	/**
	 * The selected argument is ignored and recomputed: an item already fully selected or in the
	 * tree value is deselected, otherwise it is selected.
	 */
	@Override
	public void setSelected(DtObject item, boolean selected)
	{
		// если элемента нельзя выбрать - то просто ничего не делаем
		if (isLeaf(item) && !isSelectable(item))
		{
			return;
		}

		// новое состояние определяется текущим: выбранный элемент снимается, невыбранный выбирается
		selected = !context.getFullySelectedVisibleNodes().contains(item.getUUID())
				&& !context.getTreeValue().contains(item);

		// создаём изменение дерева
		FastSelectionDtObjectTreeSelectionChange selectionChange = new FastSelectionDtObjectTreeSelectionChange(item.getUUID(), selected);

		// A second click on the same key replaces the earlier change in both the map and the
		// ordered list, so each key appears once.
		Object key = getKey(item);
		if (this.selectionChanges.containsKey(key))
		{
			// удаляем изменение дерева с таким же ключом
			this.selectionChangesList.remove(this.selectionChanges.get(key));
		}
		// кладём новое изменение дерева
		this.selectionChanges.put(key, selectionChange);

		this.selectionChangesList.add(selectionChange);

		scheduleSelectionChangeEvent();
	}


	/**
	 * The scheduled selection event resolves the pending changes through the server.
	 */
	@Override
	protected void fireSelectionChangeEvent()
	{
		if (isEventScheduled())
		{
			setEventCancelled(true);
		}
		resolveChanges();
	}

	/**
	 * Sends all pending changes to the server once, then redraws only the nodes whose state
	 * changed.
	 */
	public void resolveChanges()
	{
		// если изменений нет - запрос на сервер не отправляем
		if (this.selectionChanges.isEmpty())
		{
			return;
		}
		// History is appended before the buffers are cleared; the server request is built from the
		// context that holds this history.
		context.getSelectionChangeHistory().addAll(selectionChangesList);

		// Buffers are cleared before the request, so clicks made while it runs go into the next
		// batch.
		selectionChanges.clear();
		selectionChangesList.clear();
		dispatch.execute(actionFactory.create(context), new BasicCallback<GetDtObjectTreeSelectionStateResponse>() {

			@Override
			protected void handleSuccess(GetDtObjectTreeSelectionStateResponse response) {
				// Example: previously fully selected {a,b}, now {b,c}; a and c are switched.
				Set<String> needToSwitch = Sets.newHashSet();

				// если элемент был отмечен раньше, а сейчас не отмечен - то понятно, что нужно перекрасить его в белый
				needToSwitch.addAll(Sets.difference(context.getFullySelectedVisibleNodes(), response.getFullySelectedVisibleNodes()));
				// если элемент не был отмечен раньше, а сейчас отмечен - то понятно, что нужно перекрасить его в
				// зелёный
				needToSwitch.addAll(Sets.difference(response.getFullySelectedVisibleNodes(), context.getFullySelectedVisibleNodes()));

				// если элемент был частично отмечен, а теперь нет - то нужно его перекрашивать
				needToSwitch.addAll(Sets.difference(context.getPartiallySelectedVisibleNodes(), response.getPartiallySelectedVisibleNodes()));

				// если элемент был не частично отмечен, а стал частично отмеченным - то нужно его перекрашивать
				needToSwitch.addAll(Sets.difference(response.getPartiallySelectedVisibleNodes(), context.getPartiallySelectedVisibleNodes()));

				// на кого нужно переключить - тех нужно переключить в правильное состояние
				Set<String> selectedInViewBuf = Sets.newHashSet(Sets.difference(needToSwitch, selectedInView));

				// перекрашиваем
				selectedInView.clear();
				selectedInView.addAll(selectedInViewBuf);

				// Context is updated only after the differences are computed, since they compare
				// old context with response.
				context.updateData(response);
				// Both events are fired after the context update, so handlers see the new state.
				SelectionChangeEvent.fire(FastSelectionDtObjectModel.this);
				handlerManager2.fireEvent(new FastSelectionChangeEvent(context.getTreeValueMessage(), context.getTreeValue()));
			}
		});

	}



}
