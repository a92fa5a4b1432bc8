/*
 * GIN configuration for list contents. It installs the presentation and attribute-selection-tree
 * modules, binds the advlist multi-image factory, and maps ObjectListBaseAdminMessages for each
 * list content type to that type's own messages implementation. The presenter's injected
 * objectListMessages comes from the binding that matches its content type parameter.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactory;
import ru.weldalix.core.client.content.toolbar.display.factories.MultiImageFactoryImpl;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.childobjectlist.ChildObjectListAdminMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.commentlist.CommentListAdminMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.customList.CustomListAdminMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist.EventListAdminMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.filelist.FileListAdminMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.objectlist.ObjectListAdminMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ListPresentationGinModule;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.RelObjectListAdminMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.SelectAttrTreeGinModule;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * GIN модуль для ObjectList
 */
public class ObjectListContentGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        // Installing these modules here makes their bindings available wherever this module is
        // installed.
        install(new ListPresentationGinModule());
        install(new SelectAttrTreeGinModule());
        // Anonymous TypeLiteral subclasses keep the generic argument, so this binding applies only
        // to MultiImageFactory of AdvlistSettingsClient.
        bind(new TypeLiteral<MultiImageFactory<AdvlistSettingsClient>>()
        {
        }).to(new TypeLiteral<MultiImageFactoryImpl<AdvlistSettingsClient>>()
        {
        });
        // Each list content type gets its own messages binding, so the text shown by the base
        // presenter depends on its type parameter; Singleton scope makes every injection of the
        // same type share one instance.
        bind(new TypeLiteral<ObjectListBaseAdminMessages<CommentList>>()
        {
        }).to(CommentListAdminMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ObjectListBaseAdminMessages<EventList>>()
        {
        }).to(EventListAdminMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ObjectListBaseAdminMessages<FileList>>()
        {
        }).to(FileListAdminMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ObjectListBaseAdminMessages<ChildObjectList>>()
        {
        }).to(ChildObjectListAdminMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ObjectListBaseAdminMessages<ObjectList>>()
        {
        }).to(ObjectListAdminMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ObjectListBaseAdminMessages<RelObjectList>>()
        {
        }).to(RelObjectListAdminMessages.class).in(Singleton.class);
        bind(new TypeLiteral<ObjectListBaseAdminMessages<CustomList>>()
        {
        }).to(CustomListAdminMessages.class).in(Singleton.class);
    }
}
