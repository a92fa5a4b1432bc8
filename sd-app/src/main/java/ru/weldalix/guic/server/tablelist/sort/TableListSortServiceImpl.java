/*
 * Sorts table rows in place by a list of column sorts. ColumnComparator reads each sort's name as
 * a property key on both rows and compares the two values. The first sort that tells the rows
 * apart decides the order, reversed when that sort is descending. With an empty sort list, rows
 * fall back to ITitled.COMPARATOR.
 */
package ru.weldalix.guic.server.tablelist.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.guic.shared.components.tablelist.TableListSort;

/**
 * Реализация сервиса сортировки
 */
@Component
public class TableListSortServiceImpl implements TableListSortService
{
	/**
	 * Компаратор для сравнения DtObject по атрибутам которые лежат в sorts
	 */
	private class ColumnComparator implements Comparator<DtObject>
	{
		ArrayList<TableListSort> sorts;

		ColumnComparator(ArrayList<TableListSort> sorts)
		{
			this.sorts = sorts;
		}

		@Override
		public int compare(DtObject o1, DtObject o2)
		{
			// An empty list hands ordering to ITitled.COMPARATOR; a non-empty list never uses it,
			// even when every key ties.
			if (sorts.isEmpty())
			{
				return ITitled.COMPARATOR.compare(o1, o2);
			}

			for (TableListSort sort : sorts)
			{
				String code = sort.getName();
				Object p1 = o1.getProperty(code, null);
				Object p2 = o2.getProperty(code, null);

				int res = compareProperty(p1, p2);
				if (res != 0)
				{
					// Example: sorts [A asc, B desc] and rows equal on A with B values 1 and 2:
					// compareProperty gives -1, negated to 1, so the row with B=2 comes first.
					return sort.isAsc() ? res : -res;
				}
			}
			return 0;
		}

		private int compareProperty(Object p1, Object p2)
		{
			if (p1 == p2)
			{
				return 0;
			}
			if (p1 == null || p2 == null)
			{
				// Null sorts before any non-null value, so nulls lead in ascending order and trail
				// in descending order after negation.
				return p1 == null ? -1 : 1;
			}
			else
			{
				// Values that are not both Comparable count as equal here, so the comparison moves
				// on to the next sort.
				if ((p1 instanceof Comparable) && (p2 instanceof Comparable))
				{
					return ((Comparable) p1).compareTo(p2);
				}
				else
					return 0;
			}
		}
	}

	@Override
	public void sort(ArrayList<DtObject> data, ArrayList<TableListSort> sorts)
	{
		ColumnComparator comparator = new ColumnComparator(sorts);

		// Collections.sort is stable, so rows tied on every key keep their input order.
		Collections.sort(data, comparator);
	}
}
