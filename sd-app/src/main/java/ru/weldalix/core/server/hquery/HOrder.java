/*
 * Sort term pairing a column with a direction and writing it into a query's order clause; equality
 * and hashing use only the column, so asc and desc on the same column count as equal.
 */
package ru.weldalix.core.server.hquery;

import java.util.List;

import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Критерий сортировки набора записей. Возможна сортировка в обоих направлениях.
 * 
 */
public final class HOrder
{

	public static HOrder asc(HColumn column)
	{
		return new HOrder(column, true);
	}

	public static HOrder desc(HColumn column)
	{
		return new HOrder(column, false);
	}

	private final HColumn property;

	private final boolean ascending;

	private HOrder(HColumn property, boolean ascending)
	{
		this.property = property;
		this.ascending = ascending;
	}

	public void append(StringBuilder query, List<HColumn> order)
	{
		// The order list argument is ignored, so the output depends only on this term.
		appendOrder(query, property);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof HOrder))
		{
			return false;
		}

		HOrder other = (HOrder) obj;
		if (!property.equals(other.property))
		{
			return false;
		}
		return true;
	}

	public HColumn getProperty()
	{
		return property;
	}

	@Override
	public int hashCode()
	{
		return property.hashCode();
	}

	public boolean isAscending()
	{
		return ascending;
	}

	private void appendOrder(StringBuilder query, HColumn column)
	{
		// A column without an alias is written through its toString, which gives its HQL;
		// otherwise the alias is written. Either way the term ends with a space-padded asc or
		// desc.
		if (StringUtilities.isEmpty(column.getAlias()))
		{
			query.append(column);
		} else
		{
			query.append(column.getAlias());
		}
		query.append(ascending ? " asc " : " desc ");
	}

}
