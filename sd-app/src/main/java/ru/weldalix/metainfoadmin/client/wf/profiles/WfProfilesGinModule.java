/*
 * Registers the bindings for the workflow profiles screen and builds the shared column list for
 * its table. The provider assembles five columns in a fixed order: linked title, description,
 * master, slave and enabled flag. It is bound as a singleton under the WF_PROFILE_COLUMNS name
 * that the content presenter injects. The module also installs the group-list bindings for
 * WfProfile and binds the view and list interfaces to their widget classes.
 */
package ru.weldalix.metainfoadmin.client.wf.profiles;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AbstractGinModule;
import com.google.gwt.place.shared.Place;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HTMLWidget;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.grouplist.BooleanColumnFactory;
import ru.weldalix.core.client.widgets.grouplist.ButtonColumnFactory;
import ru.weldalix.core.client.widgets.grouplist.GroupList;
import ru.weldalix.core.client.widgets.grouplist.GroupListGinModule;
import ru.weldalix.core.client.widgets.grouplist.TextColumnFactory;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.shared.elements.HasDescription;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.wf.WfProfile;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfilePlace;

public class WfProfilesGinModule extends AbstractGinModule
{
    /**
     * Код биндинга для списка описаний полей объекта.
     */
    public static final String WF_PROFILE_COLUMNS = "wfProfileColumns";

    public static class WfProfilesColumnInfoProvider implements Provider<List<GroupList.ColumnInfo<WfProfile>>>
    {
        /**
         * Turns a profile into the place its title links to; a null profile yields no place
         * instead of a WfProfilePlace.
         */
        private static final Function<WfProfile, Place> PROFILE_PLACE_CONVERTER = new Function<WfProfile, Place>()
        {
            @Override
            public Place apply(WfProfile input)
            {
                if (input == null)
                {
                    return null;
                }
                return new WfProfilePlace(input);
            }
        };
        @Inject
        CommonMessages messages;

        @Inject
        WidgetResources resources;

        @Inject
        TextColumnFactory<WfProfile, HTMLWidget> textColumnFactory;

        @Inject
        BooleanColumnFactory<WfProfile> booleanColumnFactory;

        @Inject
        ButtonColumnFactory<WfProfile> buttonColumnFactory;

        /**
         * Each call builds a fresh list, but with the singleton scope set in configure, the
         * injector calls it once and reuses that list for every injection.
         */
        @Override
        public List<GroupList.ColumnInfo<WfProfile>> get()
        {
            List<GroupList.ColumnInfo<WfProfile>> result = Lists.newArrayList();
            GroupList.ColumnInfo<WfProfile> linkColumn = new GroupList.ColumnInfo<WfProfile>(messages.title(),
                    resources.tables().tableElemsTDLeft(), "", "title", textColumnFactory.create("title",
                    IHasTitle.TITLE_EXTRACTOR, PROFILE_PLACE_CONVERTER));
            result.add(linkColumn);

            GroupList.ColumnInfo<WfProfile> descriptionColumn = new GroupList.ColumnInfo<WfProfile>(
                    messages.description(), "", "",
                    "description", textColumnFactory.create("description", HasDescription.DESCRIPTION_EXTRACTOR,
                            null));
            result.add(descriptionColumn);

            // Functions.compose applies its second function first. For the link text the chain is
            // profile, then master object, then its title. For the link target it is profile, then
            // master, then its FQN, then a metaclass place, so the master's title opens that
            // class.
            GroupList.ColumnInfo<WfProfile> masterColumn = new GroupList.ColumnInfo<WfProfile>(messages.master(),
                    "", "",
                    "master", textColumnFactory.create("master", Functions.compose(
                            IHasTitle.TITLE_EXTRACTOR, WfProfile.MASTER_EXTRACTOR), Functions.compose(
                                    MetaClassPlace.METACLASS_PLACE_FACTORY, Functions.compose(DtObject.FQN_EXTRACTOR,
                                            WfProfile.MASTER_EXTRACTOR))));
            result.add(masterColumn);

            // Built the same way as the master column, but reading the slave object.
            GroupList.ColumnInfo<WfProfile> slaveColumn = new GroupList.ColumnInfo<WfProfile>(messages.slave(), "",
                    "", "slave",
                    textColumnFactory.create("slave", Functions.compose(IHasTitle.TITLE_EXTRACTOR,
                            WfProfile.SLAVE_EXTRACTOR), Functions
                            .compose(MetaClassPlace.METACLASS_PLACE_FACTORY, Functions.compose(DtObject.FQN_EXTRACTOR,
                                    WfProfile.SLAVE_EXTRACTOR))));
            result.add(slaveColumn);

            // Boolean column driven by the enabled predicate, centered with the shared alignment
            // style.
            GroupList.ColumnInfo<WfProfile> enabledColumn = new GroupList.ColumnInfo<WfProfile>(messages.on(),
                    resources.all().alignCenter(), "", "enabled", booleanColumnFactory.create(
                            "enabled", HasEnabled.ENABLED_PREDICATE));
            result.add(enabledColumn);

            return result;
        }
    }

    @Override
    protected void configure()
    {
        // Installs the generic group-list bindings parameterized for WfProfile.
        install(new GroupListGinModule<>(WfProfile.class));

        // The TypeLiteral keeps the full generic list type, so this binding matches the List field
        // type that the presenter injects.
        bind(new TypeLiteral<List<GroupList.ColumnInfo<WfProfile>>>()
        {
        }).annotatedWith(Names.named(WF_PROFILE_COLUMNS)).toProvider(WfProfilesColumnInfoProvider.class).in(
                Singleton.class);

        bind(WfProfilesPresenter.class);
        bind(WfProfilesContentPresenter.class);
        bind(WfProfilesContentDisplay.class).to(WfProfilesContentDisplayImpl.class);
        bind(WfProfilesMessages.class).in(Singleton.class);
        bind(WfProfilesResources.class).in(Singleton.class);
        bind(WfProfilesList.class).to(WfProfilesListImpl.class);
    }
}
