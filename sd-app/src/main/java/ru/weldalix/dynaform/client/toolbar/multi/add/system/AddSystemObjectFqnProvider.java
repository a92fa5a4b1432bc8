/*
 * Supplies the class FQN of the object to add, keyed by toolbar action type T.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system;

import com.google.inject.Provider;

import ru.weldalix.metainfo.shared.ClassFqn;

public interface AddSystemObjectFqnProvider<T extends ToolBarActionAddSystemObject> extends Provider<ClassFqn> {
}
