/*
 * Gin bindings for list contents. The module installs the list-presentation module, maps the
 * multi-image factory for advanced-list settings to its implementation, and binds a presenter for
 * each list content type.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ListPresentationGinModule;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterButtonFactoryInitializer;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

public class ObjectListGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new ListPresentationGinModule());
        bind(new TypeLiteral<MultiImageFactory<AdvlistSettingsClient>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<AdvlistSettingsClient>>()
        {
        });
        // Bound without a target, so injecting this type builds ObjectListPresenterBase itself
        // through its injected constructor. The custom, object, relation and search list types
        // below are bound the same way.
        bind(new TypeLiteral<ObjectListPresenterBase<ChildObjectList>>()
        {
        });

        // Comment, event and file lists get their own subclasses, which change the caption
        // handling, the refresh on reveal or the view permission.
        bind(new TypeLiteral<ObjectListPresenterBase<CommentList>>()
        {
        }).to(CommentListContentPresenter.class);

        bind(new TypeLiteral<ObjectListPresenterBase<CustomList>>()
        {
        });

        bind(new TypeLiteral<ObjectListPresenterBase<EventList>>()
        {
        }).to(EventListContentPresenter.class);

        bind(new TypeLiteral<ObjectListPresenterBase<FileList>>()
        {
        }).to(FileListContentPresenter.class);

        bind(new TypeLiteral<ObjectListPresenterBase<ObjectList>>()
        {
        });

        bind(new TypeLiteral<ObjectListPresenterBase<RelObjectList>>()
        {
        });

        bind(new TypeLiteral<ObjectListPresenterBase<SearchList>>()
        {
        });
        
        // Bound as an eager singleton, so the filter button factory initializer is constructed
        // when the injector is created rather than on first injection.
        bind(ListFilterButtonFactoryInitializer.class).asEagerSingleton();
    }
}
