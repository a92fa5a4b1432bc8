/*
 * Ensures the stored serviceCall metaclass has the attribute groups "forMassForm" and
 * "forMassFormSimple", then saves it. The groups are looked up by code, and any that are absent
 * are created as AttributeGroupOverride with a default order and titles copied from ServiceCall's
 * Group annotations. "forMassForm" then always holds at least creationDate, metaClass, description
 * and state, plus its earlier attributes. "forMassFormSimple" always holds description. The two
 * calls through MetainfoMigrationUtils run before the metaclass is read.
 */
package ru.weldalix.migration.server.metainfoscripts;

import com.google.common.collect.Sets;

import java.lang.annotation.Annotation;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.server.bo.servicecall.ServiceCall;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupOverride;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.migration.server.JavaMigrationScript;

/**
 * Сохранение групп аттрибутов для формы массового выполнения
 */
public class V4_0_1_11_0__saveMassProblemBindingAttributeGroups extends JavaMigrationScript
{
    @Inject
    MetaStorageService metaStorage;
    @Inject
    private MetainfoMigrationUtils metainfoMigrationUtils;

    @Override
    public void migrate(Connection connection) throws Exception
    {
        metainfoMigrationUtils.deleteNS(connection);
        metainfoMigrationUtils.migrateAdvImportConfig(connection);

        MetainfoClass mc = metaStorage.get("metaClass", "serviceCall");
        AttributeGroup main = null;
        AttributeGroup simple = null;
        // If several groups share a code, the last one in the list wins.
        for(AttributeGroup g : mc.getClazz().getAttributeGroup())
        {
            if("forMassForm".equals(g.getCode())){
                main = g;
            }
            else if("forMassFormSimple".equals(g.getCode())){
                simple = g;
            }
        }
        if( main == null ){
            main = new AttributeGroupOverride();
            // The group is added to the class before its fields are set. It is the same object, so
            // the later setters still reach the stored list.
            mc.getClazz().getAttributeGroup().add(main);
            main.setCode("forMassForm");
            fillTitle(main);
            main.getOrder().addAll(Arrays.asList("number","creationDate","metaClass","description","state"));
        }

        // Merging through a HashSet drops duplicates: an existing ["state","priority"] becomes
        // five distinct codes. HashSet order is unspecified, so the attribute list's original
        // order is not kept.
        Set<String> set = Sets.newHashSet("creationDate","metaClass","description","state");
        set.addAll(main.getAttribute());
        main.getAttribute().clear();
        main.getAttribute().addAll(set);

        if( simple == null ){
            simple = new AttributeGroupOverride();
            mc.getClazz().getAttributeGroup().add(simple);
            simple.setCode("forMassFormSimple");
            fillTitle(simple);
            simple.getOrder().addAll(Arrays.asList("number","description"));
        }

        // The check keeps "description" from appearing twice when the group already lists it.
        if( !simple.getAttribute().contains("description") )
        {
            simple.getAttribute().add("description");
        }

        metaStorage.save(mc,"metaClass",mc.getClazz().getFqn().toString());
    }

    /**
     * Copies localized titles from the first Group annotation on ServiceCall whose code equals the
     * group's code. If no annotation matches, the title stays empty.
     */
    private void fillTitle(AttributeGroup group)
    {
        for( Annotation anno : ServiceCall.class.getAnnotations())
        {
            if( Group.class.equals(anno.annotationType()) )
            {
                Group g = (Group)anno;
                if(group.getCode().equals(g.code())){
                    for(LStr lStr : g.title())
                    {
                        group.getTitle().add(new LocalizedString(lStr.lang(),lStr.value()));
                    }
                    return;
                }
            }
        }
    }
}
