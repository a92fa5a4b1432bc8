/*
 * Declares the contract of a tree-shaped cache view, in which values sit under keys inside nodes
 * addressed by an Fqn path, with a start/stop lifecycle inherited from Lifecycle. Most operations
 * come as overloads taking either an Fqn or a String path, each with and without trailing Flag
 * varargs; getData and getRoot have no String form. getCache exposes the underlying flat Cache,
 * and getNode and getRoot hand out Node views over the same data.
 */
package org.infinispan.tree;

import java.util.Map;
import java.util.Set;

import org.infinispan.Cache;
import org.infinispan.context.Flag;
import org.infinispan.lifecycle.Lifecycle;

public interface TreeCache<K, V> extends Lifecycle
{
   void clearData(Fqn fqn);

   void clearData(Fqn fqn, Flag... flags);

   void clearData(String fqnString);

   void clearData(String fqnString, Flag... flags);

   boolean exists(Fqn fqn);

   boolean exists(Fqn fqn, Flag... flags);

   boolean exists(String fqnString);

   boolean exists(String fqnString, Flag... flags);

   V get(Fqn fqn, K key);

   V get(Fqn fqn, K key, Flag... flags);

   V get(String fqn, K key);

   V get(String fqn, K key, Flag... flags);

   /**
    * Gives access to the underlying flat Cache, typed with wildcards because the tree's K and V
    * are not its key and value types.
    */
   Cache<?,?> getCache();

   Map<K, V> getData(Fqn fqn);

   Map<K, V> getData(Fqn fqn, Flag... flags);

   Set<K> getKeys(Fqn fqn);

   Set<K> getKeys(Fqn fqn, Flag... flags);

   Set<K> getKeys(String fqn);

   Set<K> getKeys(String fqn, Flag... flags);

   Node<K,V> getNode(Fqn fqn);

   Node<K,V> getNode(Fqn fqn, Flag... flags);

   Node<K,V> getNode(String fqn);

   Node<K,V> getNode(String fqn, Flag... flags);

   Node<K,V> getRoot();

   Node<K,V> getRoot(Flag... flags);

   /**
    * Unlike the other operations, every move overload declares NodeNotExistsException for a
    * missing node.
    */
   void move(Fqn from, Fqn to) throws NodeNotExistsException;

   void move(Fqn from, Fqn to, Flag... flags) throws NodeNotExistsException;

   void move(String from, String to) throws NodeNotExistsException;

   void move(String from, String to, Flag... flags) throws NodeNotExistsException;

   V put(Fqn fqn, K key, V value);

   V put(Fqn fqn, K key, V value, Flag... flags);

   /**
    * Bulk puts return void, while single-key put and remove return a V.
    */
   void put(Fqn fqn, Map<? extends K, ? extends V> data);

   void put(Fqn fqn, Map<? extends K, ? extends V> data, Flag... flags);

   V put(String fqn, K key, V value);

   V put(String fqn, K key, V value, Flag... flags);

   void put(String fqn, Map<? extends K, ? extends V> data);

   void put(String fqn, Map<? extends K, ? extends V> data, Flag... flags);

   V remove(Fqn fqn, K key);

   V remove(Fqn fqn, K key, Flag... flags);

   V remove(String fqn, K key);

   V remove(String fqn, K key, Flag... flags);

   /**
    * Reports the removal outcome as a boolean rather than returning removed data.
    */
   boolean removeNode(Fqn fqn);

   boolean removeNode(Fqn fqn, Flag... flags);

   boolean removeNode(String fqn);

   boolean removeNode(String fqn, Flag... flags);
}
