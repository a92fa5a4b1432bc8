/*
 * For each RelObjectList content set to show related objects with nested ones, this sets the
 * nested hierarchy attribute to "currentObject". When a nested link attribute code is present, it
 * also builds that link's AttributeFqn from the owning container's fqn plus the code. Changed
 * containers are saved once each under the "metaWindow" type.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Sets;

import java.sql.Connection;
import java.util.Collection;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;

public class V4_4_1_0__nsdprd3437 extends JavaMigrationScript
{
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private MetainfoMigrationUtils migrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        Collection<Pair<UIContainer, Content>> contents = migrationUtils.getContents();
        // A set is used so that a container holding several matching lists is saved only once.
        Set<UIContainer> modifiedUIs = Sets.newHashSet();
        for (Pair<UIContainer, Content> contentPair : contents)
        {
            if (contentPair.getRight() instanceof RelObjectList)
            {
                RelObjectList relObjectList = (RelObjectList)contentPair.getRight();
                if (relObjectList.isShowRelatedWithNested())
                {
                    relObjectList.setNestedHierarchyAttrFqn("currentObject");
                    if (!ObjectUtils.isEmpty(relObjectList.getNestedAttrLinkCode()))
                    {
                        relObjectList.setNestedAttrLinkFqn(new AttributeFqn(contentPair.getLeft().getFqn(),
                                relObjectList.getNestedAttrLinkCode()));
                    }
                    modifiedUIs.add(contentPair.getLeft());
                }
            }
        }
        for (UIContainer modifiedUI : modifiedUIs)
        {
            // The key is the container's fqn and code joined by a colon. For example, fqn
            // "serviceCall" with code "card" gives "serviceCall:card".
            metaStorageService.save(modifiedUI, "metaWindow", modifiedUI.getFqn().toString() + ":" + modifiedUI.getCode());
        }
    }

}
