package ru.weldalix.core.server.catalog;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.criteria.Order;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Компараторы для элементов справочников
 * 
 */
public class CatalogItemComparators
{

	/**
	 * Компаратор для dto объектов элементов справочника
	 */
	private static class ItemDtObjectComparator implements Comparator<DtObject>
	{
		/**
		 * Поля, по которым возможна сортировка
		 */
		private static final Set<String> SORTABLE_FIELDS = ImmutableSet.of("title", "code");

		/**
		 * Порядок сортировки
		 */
		Order order;

		/**
		 * Берёт первый порядок сортировки; если его нет или поле не сортируемое - сортировка по названию
		 */
		ItemDtObjectComparator(List<Order> orders)
		{
			// Only the first order counts. An empty list gives null.
			Order order = Iterables.get(orders, 0, null);

			// An order on "state", for example, falls back to "title" with the default direction
			// of Order.
			this.order = order == null || !SORTABLE_FIELDS.contains(order.getName()) ? new Order("title") : order;
		}

		/**
		 * Сравниваем
		 */
		@Override
		public int compare(DtObject o1, DtObject o2)
		{
			// Both properties are cast to String. Nulls are left to StringUtilities.compareTo.
			String v1 = (String)o1.getProperty(order.getName());
			String v2 = (String)o2.getProperty(order.getName());

			// A descending order flips the result: a comparison of 3 becomes -3.
			int sign = order.asc ? 1 : -1;

			return sign * StringUtilities.compareTo(v1, v2);
		}
	}

	/**
	 * Вернуть компаратор для сравнения объектов дто
	 */
	public static Comparator<DtObject> getItemDtoComparator(List<Order> orders)
	{
		return new ItemDtObjectComparator(orders);
	}
}
