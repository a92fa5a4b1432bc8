/*
 * Rewrites the attribute chain of related-object list contents so that its first link points to
 * the form's own type whenever that link names an attribute of a metaclass outside the type's
 * hierarchy. It walks every UI content returned by the migration utils and skips forms whose fqn
 * is a class. For each RelObjectList it edits the chain in place. Changed pairs are collected in a
 * set, and after the scan the form of each changed pair is written back through setUIForm.
 */
package ru.weldalix.migration.server.scripts;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.migration.server.JavaMigrationScript;
import ru.weldalix.migration.server.metainfoscripts.MetainfoMigrationUtils;

/**
 * Заменяет в цепочке атрибутов списков связанных объектов первый атрибут, заданный в чужом метаклассе,
 * на ссылку на атрибут текущего типа
 */
public class V4_4_9_0__nsdprd3924 extends JavaMigrationScript
{
    @Inject
    private MetainfoMigrationUtils migrationUtils;

    @Inject
    private MetainfoServiceBean metainfoService;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        Collection<Pair<UIContainer, Content>> contents = migrationUtils.getContents();
        Set<Pair<UIContainer, Content>> modifiedPairs = Sets.newHashSet();

        for (Pair<UIContainer, Content> contentPair : contents)
        {
            ClassFqn fqn = contentPair.getLeft().getFqn();
            // Forms of a class are skipped, so only type forms get the rewrite; the new first link
            // is built from the type's own fqn.
            if(fqn.isClass())
            {
                continue;
            }

            MetaClassImpl metaClass = metainfoService.getMetaClass(fqn);
            if (contentPair.getRight() instanceof RelObjectList)
            {
                RelObjectList relObjectList = ((RelObjectList)contentPair.getRight());

                List<AttrReference> attrChain = relObjectList.getAttributesChain();

                // Assumes a non-empty chain; an empty list would throw IndexOutOfBoundsException
                // here.
                AttrReference attrRef = attrChain.get(0);

                ArrayList<AttrReference> attrChainNew = Lists.newArrayList();

                // A first link with no fqn, or with an fqn inside the type's hierarchy, is kept.
                // For example, a chain [X of foreign class, Y] on type T becomes [X of T, Y], with
                // the attribute code kept and only the fqn replaced.
                if (attrRef.getClassFqn() != null && !metaClass.getFqnHierarchy().contains(attrRef.getClassFqn()))
                {
                    attrChainNew.add(new AttrReference(fqn, attrRef.getAttrCode()));
                    attrChain.remove(0);
                    attrChainNew.addAll(attrChain);
                    relObjectList.getAttributesChain().clear();
                    relObjectList.getAttributesChain().addAll(attrChainNew);
                    modifiedPairs.add(contentPair);
                }
            }
        }

        // Saving waits until the whole scan is done, and the set stops the same pair from being
        // saved twice.
        for (Pair<UIContainer, Content> contentPair : modifiedPairs)
        {
            UIContainer modifiedUI = contentPair.getLeft();
            // The form's full content is saved under its fqn and code and carries the edited
            // chains, because the chains were changed inside the content objects.
            metainfoService.setUIForm(modifiedUI.getFqn(), modifiedUI.getCode(), modifiedUI.getContent(), true, false);
        }
    }
}
