/*
 * Copies and prunes list filters made of AND elements that hold OR elements. Cloning rebuilds each
 * AND element, taking for each OR element either a provider element with copied properties or a
 * clone from the factory picked by the value's class. Minimizing drops OR elements lacking
 * attributeFqn, then AND elements left empty, returning all removed items through the caller's
 * lists.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.inject.Provider;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.metainfo.client.ui.objectlist.ListFilterOrElementCloneFactory;
import ru.weldalix.metainfo.client.ui.objectlist.ListFilterOrElementCloneFactoryRegistry;
import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

@Singleton
public class AdvListFilterUtilsImpl implements AdvListFilterUtils {

	@Inject
	ListFilterOrElementCloneFactoryRegistry cloneFactoryRegistry;
	@Inject
	Provider<ListFilterOrElement<String>> factoryForOrElementWithNullValue;


	@Override
	public ListFilter cloneListFilter(ListFilter source) {
		ListFilter result = new ListFilter();
		// Only the cloned elements and the title are carried into the new filter.
		for (ListFilterAndElement element : source.getElements()) {
			result.getElements().add(cloneListFilterAndElement(element));
		}
		result.setTitle(source.getTitle());
		return result;
	}


	@Override
	public void minimizeListFilter(List<ListFilterAndElement> removedAndElements, List<ListFilterOrElement<?>> removedOrElements,
			ListFilter listFilter) {
		LinkedList<Integer> emptyElements = new LinkedList<Integer>();
		List<ListFilterAndElement> elements = listFilter.getElements();
		// Each AND element is pruned first, so one whose OR elements all lacked attributeFqn
		// counts as empty and is removed too.
		for (int i = 0; i < elements.size(); i++) {
			minimizeListFilterAndElement(elements.get(i), removedOrElements);
			if (elements.get(i).getElements().size() == 0) {
				emptyElements.addLast(i);
			}
		}
		// Indices are removed from the last. For empties at 1 and 3, removing 1 first would shift
		// the other to 2. The unboxed int selects removal by position rather than by object.
		while (!emptyElements.isEmpty()) {
			int index = emptyElements.removeLast();
			removedAndElements.add(elements.get(index));
			elements.remove(index);
		}
	}


	/**
	 * Clone ListFilterAndElement
	 *
	 * @param source ListFilterAndElement for clone
	 * @return
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private ListFilterAndElement cloneListFilterAndElement(ListFilterAndElement source) {
		ListFilterAndElement result = new ListFilterAndElement();
		for (ListFilterOrElement<?> element : source.getElements()) {
			// Ugly Hack; fix it! Fix structures of markup!
			if (element.getValue() == null && ListFilterOrElement.CONDITIONS_WITH_NULL_VALUES.contains(element.getProperties().get("conditionCode"))) {
				// Used for a null value whose conditionCode is in CONDITIONS_WITH_NULL_VALUES: the
				// new element takes all the source's properties instead of a factory clone.
				ListFilterOrElement<String> newElement = factoryForOrElementWithNullValue.get();
				newElement.getProperties().putAll(element.getProperties());
				result.getElements().add(newElement);
			} else {
				Object value = element.getValue();
				// Other null values use the factory registered for Void.class, since a null has no
				// class.
				ListFilterOrElementCloneFactory cloneFactory = cloneFactoryRegistry.getFactory(value != null ? value.getClass() : Void.class);
				result.getElements().add(cloneFactory.clone(element));
			}
		}

		return result;
	}

	private void minimizeListFilterAndElement(ListFilterAndElement element, List<ListFilterOrElement<?>> removedElements) {
		LinkedList<Integer> emptyElements = new LinkedList<Integer>();
		List<ListFilterOrElement<?>> elements = element.getElements();
		for (int i = 0; i < elements.size(); i++) {
			// An OR element counts as empty only when its attributeFqn property is null; the same
			// back-to-front removal keeps indices valid.
			if (elements.get(i).getProperty("attributeFqn") == null) {
				emptyElements.addLast(i);
			}
		}
		while (!emptyElements.isEmpty()) {
			int index = emptyElements.removeLast();
			removedElements.add(elements.get(index));
			elements.remove(index);
		}
	}
}
