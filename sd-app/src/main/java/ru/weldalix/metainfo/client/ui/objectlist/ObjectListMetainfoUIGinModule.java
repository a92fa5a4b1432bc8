/*
 * Builds the client bindings for object list filter elements. For each listed value type it
 * installs a clone factory and, for most of them, an injectable ListFilterOrElement. It also binds
 * List and Set factories that copy their collections, plus the registry that looks factories up by
 * class. Types installed through ListFilterMetainfoUIGinModule get the immutable factory that
 * reuses values.
 */
package ru.weldalix.metainfo.client.ui.objectlist;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.utils.DateTimeInterval;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleTreeDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;

/** 
 * GIN-модуль элементов фильтра списков объектов и фабрик их клонирования.
 */
public class ObjectListMetainfoUIGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new ListFilterMetainfoUIGinModule<String>(String.class));
        install(new ListFilterMetainfoUIGinModule<Long>(Long.class));
        install(new ListFilterMetainfoUIGinModule<Double>(Double.class));
        install(new ListFilterMetainfoUIGinModule<DateTimeInterval>(DateTimeInterval.class));
        install(new ListFilterMetainfoUIGinModule<Hyperlink>(Hyperlink.class));
        install(new ListFilterMetainfoUIGinModule<Boolean>(Boolean.class));
        install(new ListFilterMetainfoUIGinModule<DtObject>(DtObject.class));
        install(new ListFilterMetainfoUIGinModule<ClassFqn>(ClassFqn.class));
        install(new ListFilterMetainfoUIGinModule<State>(State.class));
        // SimpleTreeDtObject and Void skip the element binding; Void's element is bound in
        // bindListFilterOrElement instead, which avoids a duplicate binding error.
        install(new ListFilterMetainfoUIGinModule<SimpleTreeDtObject>(SimpleTreeDtObject.class).doNotBindContent());
        install(new ListFilterMetainfoUIGinModule<Void>(Void.class).doNotBindContent());

        bindListFilterOrElement();
        bindCloneFactories();
        bind(ListFilterOrElementCloneFactoryRegistry.class);
    }
    
    private void bindCloneFactories()
    {
        // Collections are mutable, so these factories copy the value into a new HashSet or
        // ArrayList rather than sharing it with the source element.
        bind(new TypeLiteral<ListFilterOrElementCloneFactory<Set<?>>>() {})
                .to(ListFilterOrElementCloneFactorySetImpl.class);
        
        bind(new TypeLiteral<ListFilterOrElementCloneFactory<List<?>>>() {})
                .to(ListFilterOrElementCloneFactoryListImpl.class);
   }

    private void bindListFilterOrElement()
    {
        // Untargeted bindings that make these element types injectable.
        bind(new TypeLiteral<ListFilterOrElement<Collection<DtObject>>>() {});
        bind(new TypeLiteral<ListFilterOrElement<List<Date>>>() {});
        bind(new TypeLiteral<ListFilterOrElement<Void>>() {});
    }
}
