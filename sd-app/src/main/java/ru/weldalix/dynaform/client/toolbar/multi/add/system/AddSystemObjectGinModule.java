/*
 * Gin bindings that choose the FQN provider for each toolbar action type, both as singletons: the
 * comment action gets AddCommentFqnProviderImpl and the file action gets AddFileFqnProviderImpl.
 * AddSystemObjectActionExecutor injects AddSystemObjectFqnProvider<T>, so its T resolves through
 * these TypeLiterals. A new action type needs its own binding here.
 */
package ru.weldalix.dynaform.client.toolbar.multi.add.system;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.AddCommentFqnProviderImpl;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.comment.ToolBarActionAddComment;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.AddFileFqnProviderImpl;
import ru.weldalix.dynaform.client.toolbar.multi.add.system.file.ToolBarActionAddFile;

public class AddSystemObjectGinModule extends AbstractGinModule {

	@Override
	protected void configure() {
		bind(new TypeLiteral<AddSystemObjectFqnProvider<ToolBarActionAddComment>>() {
		}).to(AddCommentFqnProviderImpl.class).in(Singleton.class);
		
		bind(new TypeLiteral<AddSystemObjectFqnProvider<ToolBarActionAddFile>>() {
		}).to(AddFileFqnProviderImpl.class).in(Singleton.class);
	}
}
