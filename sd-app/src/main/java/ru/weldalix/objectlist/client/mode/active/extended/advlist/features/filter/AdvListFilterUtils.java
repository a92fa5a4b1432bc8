package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter;

import com.google.inject.ImplementedBy;

import java.util.List;

import ru.weldalix.metainfo.shared.ui.ListFilter;
import ru.weldalix.metainfo.shared.ui.ListFilterAndElement;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/**
 * Guice uses AdvListFilterUtilsImpl unless another binding is configured.
 */
@ImplementedBy(AdvListFilterUtilsImpl.class)
public interface AdvListFilterUtils {

	/**
	 * Clone ListFilter object
	 *
	 * @param source instance for cloning
	 * @return
	 */
	ListFilter cloneListFilter(ListFilter source);

	/**
	 * <p>This method is used after end of editing filter in GUI.<br>
	 * Remove all empty elements of <code>listFilter</code> (without <code>attributeFqn<code> property).</p>
	 *
	 * <p><code>removedAndElements</code> and <code>removedOrElements</code> are in-outs that must be initialized by caller</p>
	 * <p>In the case of invalid condition <code>OR(AND)</code>, a condition that is missing an attribute is deleted <code>OR</code> elements</p>
	 *
	 * <p>Example of correct work:</p>
	 *
	 * <pre>
	 * ListFilter filter = ...;
	 * List<ListFilterAndElement> removedAndElements = new LinkedList<ListFilterAndElement>();
	 * List<ListFilterOrElement<?>> removedOrElements = new LinkedList<ListFilterOrElement<?>>();
	 * <b>minimizeListFilter(removedAndElements, removedOrElements, filter);</b>
	 * </pre>
	 *
	 * @param removedAndElements in-out param. must be initialized. After all changes contains removed elements(if they are)
	 * @param removedOrElements in-out param. must be initialized. After all changes contains removed elements inside and-elements (if they are)
	 * @param listFilter ListFilter for minimizing
	 *
	 */
	void minimizeListFilter(List<ListFilterAndElement> removedAndElements, List<ListFilterOrElement<?>> removedOrElements, ListFilter listFilter);

}
