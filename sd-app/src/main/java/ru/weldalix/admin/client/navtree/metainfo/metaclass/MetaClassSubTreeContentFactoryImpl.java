/*
 * Builds the content of navigation-tree items. For a metaclass place it creates metaclass-specific
 * content and, when the class permits it, attaches an add-class command built from the class FQN.
 * Every other place falls back to the parent factory.
 */
package ru.weldalix.admin.client.navtree.metainfo.metaclass;

import com.google.gwt.place.shared.Place;
import com.google.inject.Inject;

import ru.weldalix.admin.client.AdminGinjector;
import ru.weldalix.core.client.menu.NTreeItemContent;
import ru.weldalix.core.client.menu.NTreeItemContentMetaClassImpl;
import ru.weldalix.core.client.menu.subtree.SubNavigationTreeContentFactoryImpl;
import ru.weldalix.metainfo.client.MetaClassPlace;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;

public class MetaClassSubTreeContentFactoryImpl extends SubNavigationTreeContentFactoryImpl<MetaClassSubNTree>
{
    @Inject
    private AdminGinjector injector;

    @Override
    public NTreeItemContent create(Object source, String title, Place place)
    {
        String href = getHref(place);

        if (place instanceof MetaClassPlace)
        {
            // The source of a MetaClassPlace item is taken to be a MetaClassLite; any other type
            // fails here with ClassCastException.
            MetaClassLite mc = (MetaClassLite) source;
            NTreeItemContent content = new NTreeItemContentMetaClassImpl(source, title, (MetaClassPlace) place, href);

            if (mc != null && hasAddComand(mc))
            {
                content.addCommand(injector.addMetaClassCommandFactory().create(mc.getFqn()));
            }

            return content;
        }
        return super.create(source, title, place);
    }

    private boolean hasAddComand(MetaClassLite mc)
    {
        // An abstract class gets the add command only if it has user classes. A concrete class
        // gets it only if it has cases.
        return mc.isAbstract() ? mc.isHasUserClasses() : mc.isHasCases();
    }
}
