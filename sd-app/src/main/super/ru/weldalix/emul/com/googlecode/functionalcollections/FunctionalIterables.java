/*
 * Provides factory methods that wrap an Iterable in a FunctionalIterable, delegating most
 * operations to Guava's Iterables. A wrapper holds one iterable. filter, transform, cycle and the
 * partition methods return new lazy wrappers over it, while concat replaces the held iterable and
 * returns the same wrapper. toCollection, toList and toSet return the held object itself when it
 * already has that type, and otherwise copy it.
 */
package com.googlecode.functionalcollections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;


/**
 * Браузерный вариант класса библиотеки functional-collections 1.1.7 (GWT): без Class.isInstance,
 * Iterables.toArray(Iterable, Class) и Iterables.reverse, которых нет в GWT и Guava 20
 */
public abstract class FunctionalIterables {

	/**
	 * The iterable is wrapped without copying, so later changes to the source show through.
	 */
	public static <F> FunctionalIterable<F> make(Iterable<F> iterable) {
		return new StandardFunctionalIterable<F>(iterable);
	}
	
	public static <F> FunctionalIterable<F> make(F... elements) {
		// The elements are copied into a new ArrayList, so later changes to the array are not
		// seen.
		return new StandardFunctionalIterable<F>(Lists.newArrayList(elements));
	}
	
	public static <F> FunctionalIterable<F> create() {
		// The result wraps an empty, mutable list.
		return make(new ArrayList<F>());
	}
	
	private static final class StandardFunctionalIterable<F> implements FunctionalIterable<F> {

		/**
		 * This field is not final because concat replaces it.
		 */
		private Iterable<F> iterable;

		public StandardFunctionalIterable(Iterable<F> iterable) {
			this.iterable = iterable;
		}

		public boolean all(Predicate<? super F> predicate) {
			return Iterables.all(iterable, predicate);
		}

		public boolean any(Predicate<? super F> predicate) {
			return Iterables.any(iterable, predicate);
		}

		/**
		 * Runs the block eagerly over every element and returns this wrapper for chaining.
		 */
		public FunctionalIterable<F> each(Block<? super F> block) {
			Iterator<? extends F> iterator = iterable.iterator();
			
			while (iterator.hasNext()) {
				block.apply(iterator.next());
			}
			
			return this;
		}

		public FunctionalIterable<F> filter(Predicate<? super F> predicate) {
			// Returns a lazy view: the predicate runs only when the result is iterated.
			return make(Iterables.filter(iterable, predicate));
		}
		
		public FunctionalIterable<F> select(Predicate<? super F> predicate) {
			return filter(predicate);
		}

		public F find(Predicate<? super F> predicate) {
			// Throws NoSuchElementException when no element matches; detect returns null in that
			// case.
			return Iterables.find(iterable, predicate);
		}

		public F detect(Predicate<? super F> predicate) {
			// Only the first matching element is examined, because the filtered view is lazy.
			Iterator<F> iterator = filter(predicate).iterator();
			return iterator.hasNext() ? iterator.next() : null;
		}
		
		public <T> FunctionalIterable<T> transform(Function<? super F, ? extends T> function) {
			return make(Iterables.transform(iterable, function));
		}
		
		public <T> FunctionalIterable<T> map(Function<? super F, ? extends T> function) {
			return transform(function);
		}

		public Iterator<F> iterator() {
			return iterable.iterator();
		}

		/**
		 * A left fold. For example, starting from 0 with a summing injector over 1, 2, 3, the
		 * result goes 1, 3, 6.
		 */
		public <M> M inject(M initial, Injector<M, F> injector) {
			M memo = initial;
			for (F each : iterable) {
				memo = injector.apply(memo, each);
			}
			return memo;
		}

		public boolean contains(Object element) {
			return Iterables.contains(iterable, element);
		}

		public FunctionalIterable<F> concat(Iterable<? extends F> target) {
			// Unlike filter or transform, this changes the wrapper itself, so every holder of this
			// wrapper sees the longer sequence.
			this.iterable = Iterables.concat(iterable, target);
			return this;
		}
		
		public FunctionalIterable<F> concat(F... target) {
			// The vararg elements are copied into a list before being appended.
			return concat(Lists.newArrayList(target));
		}

		public FunctionalIterable<F> cycle() {
			// The result never ends, so size, toList or a plain loop over it never finish.
			return make(Iterables.cycle(iterable));
		}

		public boolean elementsEqual(Iterable<?> target) {
			return Iterables.elementsEqual(iterable, target);
		}

		public int frequency(Object element) {
			return Iterables.frequency(iterable, element);
		}

		public F get(int position) {
			// Throws IndexOutOfBoundsException when the position is negative or past the end.
			return Iterables.get(iterable, position);
		}

		public F getLast() {
			return Iterables.getLast(iterable);
		}

		public F getOnlyElement() {
			// Throws NoSuchElementException when the iterable is empty, and
			// IllegalArgumentException when it has more than one element.
			return Iterables.getOnlyElement(iterable);
		}

		public F getOnlyElement(F defaultValue) {
			return Iterables.getOnlyElement(iterable, defaultValue);
		}

		public boolean isEmpty() {
			return Iterables.isEmpty(iterable);
		}

		public FunctionalIterable<List<F>> paddedPartition(int size) {
			// The last list is padded with nulls: [1, 2, 3] with size 2 gives [1, 2] and [3,
			// null].
			return make(Iterables.paddedPartition(iterable, size));
		}

		public FunctionalIterable<List<F>> partition(int size) {
			return make(Iterables.partition(iterable, size));
		}

		public boolean removeAll(Collection<?> elementsToRemove) {
			// This removes from the held iterable itself, so the call fails if that iterable is
			// unmodifiable.
			return Iterables.removeAll(iterable, elementsToRemove);
		}

		public boolean retainAll(Collection<?> elementsToRetain) {
			return Iterables.retainAll(iterable, elementsToRetain);
		}

		public int size() {
			return Iterables.size(iterable);
		}

		public F[] toArray(Class<F> type) {
			// The elements are copied into a new list, and the array comes from that list in
			// iteration order.
			return (F[]) Lists.newArrayList(iterable).toArray();
		}

		public Collection<F> toCollection() {
			if (iterable instanceof Collection) {
				// The held collection itself is returned, so changes to it write through to this
				// wrapper.
				return (Collection<F>) iterable;
			}
			return Lists.newArrayList(iterable);
		}

		public List<F> toList() {
			if (iterable instanceof List) {
				return (List<F>) iterable;
			}
			return Lists.newArrayList(iterable);
		}

		public Set<F> toSet() {
			if (iterable instanceof Set) {
				return (Set<F>) iterable;
			}
			// A LinkedHashSet keeps first-occurrence order and drops duplicates.
			return Sets.newLinkedHashSet(iterable);
		}
		
		public FunctionalIterable<F> uniq() {
			// Keeps the first occurrence of each element: [a, b, a] gives [a, b].
			return make(Sets.newLinkedHashSet(iterable));
		}

		public FunctionalIterable<F> reverse() {
			// The reversal is taken over a copy, so later changes to the source do not affect it.
			return make(Lists.reverse(Lists.newArrayList(iterable)));
		}

		public Iterator<F> messagedIterator(final String messageOnLast) {
			final Iterator<F> iterator = iterable.iterator();
			
			return new Iterator<F>() {

				public boolean hasNext() {
					return iterator.hasNext();
				}

				public F next() {
					// The custom message replaces the default one when next is called past the
					// end.
					if (!hasNext()) {
						throw new NoSuchElementException(messageOnLast);
					}
					return iterator.next();
				}

				public void remove() {
					// Removal is delegated, so it works only where the underlying iterator
					// supports it.
					iterator.remove();
				}
			};
		}

		@Override
		public String toString() {
			// The output uses Guava's list format, for example "[a, b]".
			return Iterables.toString(iterable);
		}

		public String join(String separator) {
			// Joiner throws NullPointerException on null elements, because no null replacement is
			// configured.
			return Joiner.on(separator).join(iterable);
		}

		public String join(Joiner joiner) {
			return joiner.join(iterable);
		}

//		public FunctionalIterable<F> flatten() {
//			// TODO Auto-generated method stub
//			throw new UnsupportedOperationException("not yet implement.");
//		}

	
	}
	

	
	
}
