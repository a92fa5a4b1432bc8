package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.base.Predicate;

import java.util.HashMap;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

/**
 * Action на получение набора вида (fqn -> полное название), где fqn - код типа (класса), происходящего от
 * Компонента/БК, отображаемого до категории или типа, а полное название, в свою очередь, является названием
 * коллекции, в которой находится категория или тип, следующих за Компонентом/БК в полной иерархии. Полным названием
 * Компонента/БК, является его описание. Для типов, не находящихся в дереве типов (происходящих от ДО/Персоны), не
 * находящихся в дереве категорий персоны, либо происходящих от Компонента/БК не от категории и не от типа, в результат
 * набор их FQN не входит. Также в выборку попадают только типы согласно фильтру, пользователю, если он задан.
 */
public class GetMetaClassesFullTitleAction implements Action<SimpleResult<HashMap<ClassFqn, String>>>
{
	/**
	 * Shipped with the action, so the predicate must be GWT-serializable.
	 */
	private Predicate<MetaClassLite> filter;

	public Predicate<MetaClassLite> getFilter()
	{
		return filter;
	}

	public GetMetaClassesFullTitleAction(Predicate<MetaClassLite> filter)
	{
		// The filter is stored as given; null is not replaced here.
		this.filter = filter;
	}

	protected GetMetaClassesFullTitleAction()
	{
		// Only for serialization; filter stays null.
		super();
	}
}
