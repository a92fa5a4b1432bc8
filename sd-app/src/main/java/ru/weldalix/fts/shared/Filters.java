/*
 * Builds serializable search filter trees that GWT RPC can send between client and server. Leaf
 * filters match an attribute value (Eq), a set of metaclass cases, or a metaclass id. And and Or
 * group other filters, so nesting them forms a tree. The static factory methods at the bottom are
 * the short way to build nodes, as in and(eq(...), metaClassId(...)). Every node writes itself
 * into a shared StringBuilder through toString(StringBuilder), and AbstractFilter routes the plain
 * toString() into that method.
 */
package ru.weldalix.fts.shared;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

public class Filters
{
	/**
	 * Gives subclasses a toString() built from their toString(StringBuilder), so each concrete
	 * filter defines its text form in one place.
	 */
	public static abstract class AbstractFilter implements Filter
	{
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			toString(sb);
			return sb.toString();
		}
	}

	/**
	 * Conjunction of child filters that holds the list given at construction and renders as (a &&
	 * b).
	 */
	public static class And extends AbstractFilter
	{
		private ArrayList<Filter> filters;

		public And(Collection<Filter> filters)
		{
			this.filters = CollectionUtils.asArrayList(filters);
		}

		/**
		 * GWT RPC serialization needs a default constructor; filters stays null until
		 * deserialization fills the field.
		 */
		@SuppressWarnings("unused")
		protected And()
		{
		}

		/**
		 * Returns the stored list itself, so changes made to it also change this filter.
		 */
		public List<Filter> getFilters()
		{
			return filters;
		}

		@Override
		public void toString(StringBuilder sb)
		{
			// Joins the children with " && " inside parentheses, so two children a and b give (a
			// && b).
			sb.append('(').append(FunctionalIterables.make(filters).join(" && ")).append(')');
		}

	}

	/**
	 * Leaf filter that matches one attribute of a metaclass against a value; attrMetaClass and the
	 * tree-search flag are optional extras.
	 */
	public static class Eq extends AbstractFilter
	{
		/**
		 * Stays false unless the constructor taking a boolean is used.
		 */
		private boolean treeSearchFilter = false;
		private ClassFqn metaClass;
		/**
		 * Null unless the constructor taking a ClassFqn is used; toString writes it only when it
		 * is set.
		 */
		private ClassFqn attrMetaClass;
		private String attribute;
		private String value;

		public Eq(ClassFqn metaClass, String attribute, String value)
		{
			this.metaClass = metaClass;
			this.attribute = attribute;
			this.value = value;
		}

		public Eq(ClassFqn metaClass, String attribute, String value, boolean treeSearchFilter)
		{
			this(metaClass, attribute, value);
			this.treeSearchFilter = treeSearchFilter;
		}

		/**
		 * No constructor sets both attrMetaClass and the tree-search flag, so an Eq carries at
		 * most one of them.
		 */
		public Eq(ClassFqn metaClass, String attribute, String value, ClassFqn attrMetaClass)
		{
			this(metaClass, attribute, value);
			this.attrMetaClass = attrMetaClass;
		}

		@SuppressWarnings("unused")
		protected Eq()
		{
		}

		public String getAttribute()
		{
			return attribute;
		}

		public ClassFqn getAttrMetaClass()
		{
			return attrMetaClass;
		}

		public ClassFqn getMetaClass()
		{
			return metaClass;
		}

		public String getValue()
		{
			return value;
		}

		public boolean isTreeSearchFilter()
		{
			return treeSearchFilter;
		}

		@Override
		public void toString(StringBuilder sb)
		{
			// Writes metaClass@attribute, then @attrMetaClass if present, then :"value". For
			// example, attribute title with value abc and no attrMetaClass gives
			// <metaClass>@title:"abc". The tree-search flag is never written.
			sb.append(metaClass.toString()).append('@').append(attribute);
			if(null != attrMetaClass)
				sb.append('@').append(attrMetaClass.toString());
			sb.append(":\"").append(value).append('"');
		}
	}

	/**
	 * Limits results to a set of metaclass cases; storing them in a HashSet collapses duplicates
	 * from the given iterable.
	 */
	public static class MetaCasesFilter extends AbstractFilter
	{
		private HashSet<ClassFqn> metaCases;

		public MetaCasesFilter(Iterable<ClassFqn> metaCases)
		{
			this.metaCases = CollectionUtils.asHashSet(metaCases);
		}

		@SuppressWarnings("unused")
		protected MetaCasesFilter()
		{
		}

		public HashSet<ClassFqn> getMetaCases()
		{
			return metaCases;
		}

		@Override
		public void toString(StringBuilder sb)
		{
			// Prints the set in HashSet iteration order, which can differ from the order in which
			// the cases were given.
			sb.append("metaCases:").append(metaCases);
		}
	}

	/**
	 * Filter that matches a metaclass by its id string.
	 */
	public static class MetaClassIdFilter extends AbstractFilter
	{
		private String metaClassId;

		public MetaClassIdFilter(String metaClassId)
		{
			this.metaClassId = metaClassId;
		}

		@SuppressWarnings("unused")
		protected MetaClassIdFilter()
		{
		}

		public String getMetaClassId()
		{
			return metaClassId;
		}

		@Override
		public void toString(StringBuilder sb)
		{
			sb.append("metaClassId:").append(metaClassId);
		}

	}

	/**
	 * Disjunction of child filters, built like And but joined with " || ".
	 */
	public static class Or extends AbstractFilter
	{
		private ArrayList<Filter> filters;

		public Or(Collection<Filter> filters)
		{
			this.filters = CollectionUtils.asArrayList(filters);
		}

		@SuppressWarnings("unused")
		protected Or()
		{
		}

		public List<Filter> getFilters()
		{
			return filters;
		}

		@Override
		public void toString(StringBuilder sb)
		{
			sb.append('(').append(FunctionalIterables.make(filters).join(" || ")).append(')');
		}

	}

	/**
	 * Common type of all filter nodes. IsSerializable lets GWT RPC send them, and
	 * toString(StringBuilder) appends to a shared builder so that nested nodes render into one
	 * buffer.
	 */
	public static interface Filter extends IsSerializable
	{
		void toString(StringBuilder sb);
	}

	public static And and(Collection<Filter> filters)
	{
		return new And(filters);
	}

	/**
	 * Varargs form: and(a, b) wraps the array with Arrays.asList before handing it to the And
	 * constructor.
	 */
	public static And and(Filter... filters)
	{
		return new And(Arrays.asList(filters));
	}

	public static Filter eq(ClassFqn fqn, String attribute, String value)
	{
		return new Eq(fqn, attribute, value);
	}

	public static Filter eq(ClassFqn fqn, String attribute, String value, ClassFqn attrFqn)
	{
		return new Eq(fqn, attribute, value, attrFqn);
	}

	/**
	 * Same as eq, except that the tree-search flag is set to true.
	 */
	public static Filter eqForTreeSearch(ClassFqn fqn, String attribute, String value)
	{
		return new Eq(fqn, attribute, value, true);
	}

	public static Filter metaCases(Iterable<ClassFqn> metaCases)
	{
		return new MetaCasesFilter(metaCases);
	}

	public static Filter metaClassId(String metaClassId)
	{
		return new MetaClassIdFilter(metaClassId);
	}

	public static Or or(Collection<Filter> filters)
	{
		return new Or(filters);
	}

	public static Or or(Filter... filters)
	{
		return new Or(Arrays.asList(filters));
	}
}
