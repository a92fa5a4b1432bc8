/*
 * Builds the branch of the metainfo export tree that holds each class's permission settings, and
 * later trims stored security domains down to what was checked in that tree. getTree walks the
 * class hierarchy, hangs a "#permissionSettings" node under each class settings node and lists the
 * profiles of the class's access matrix beneath it. processContainer reads the selected and
 * indeterminate codes from that tree, keeps classes whose permission node is marked, finds each
 * class's stored SecDomain, empties its roles, keeps only access matrix elements of selected
 * profiles and adds the domain to the container. SECDOMAIN_TRANSFORMER sorts a domain's lists with
 * their export comparators.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.MetainfoExportUtilities;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.elements.sec.ProfileImpl;
import ru.weldalix.metainfo.server.spi.elements.sec.SecDomainImpl;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrix;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * класс, формирующий дерево для метаинформации классов (настройки прав для класса)
 *
 */
@Component
public class MetainfoTreeExportSecurities implements MetainfoTreeExportElement
{
    /**
     * функция сортировки элементов матрицы прав, маркеров и ролей домена
     */
    public static final Function<SecDomain, SecDomain> SECDOMAIN_TRANSFORMER =
            new Function<SecDomain, SecDomain>()
            {
                // The domain passed in is changed in place and the same instance is returned, so
                // its access matrix, markers and roles lists must exist and be sortable.
                @Override
                @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
                public SecDomain apply(SecDomain domain)
                {
                    Collections.sort(domain.getAccessMatrix().getPermission(), AccessMatrixElement.EXPORT_COMPARATOR);
                    Collections.sort(domain.getMarkers(), Marker.EXPORT_COMPARATOR);
                    Collections.sort(domain.getRoles(), Role.EXPORT_COMPARATOR);
                    return domain;
                }
            };
    /**
     * Сервис метаинформации
     */
    @Inject
    private MetainfoService metainfoService;
    /**
     * сервис для работы с безопасностью
     */
    @Inject
    private SecurityServiceBean securityService;
    /**
     * Сервис для получения данных из metastorage
     */
    @Inject
    private MetaStorageService metaStorage;
    /**
     * класс для работы с деревом экспорта метаинформации
     */
    @Inject
    private MetainfoTreeExportUtils exportUtils;
    /**
     * Сервис для получения локализации
     */
    @Inject
    private MessageFacade messages;

    /**
     * Возвращает строку в виде fqn$#permissionSettings
     * */
    public static String getPermissionSettingsCode(ClassFqn fqn)
    {
        // The same string is built here for the tree node and again in processContainer for the
        // selection check, so both sides match only while this format stays shared.
        return fqn + "$" + "#permissionSettings";
    }

    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        // Maps each parent node to its list of child nodes; entries from every class in the
        // hierarchy go into this one map.
        HashMap<DtObject, List<DtObject>> security = Maps.newHashMap();
        // создание узла #permissionSettings для каждого класса иерархии по аналогии с настройками класса
        for(MetaClass mc : MetainfoTreeExportUtils.getHierarchyMetaClass(metainfoService.getMetaClasses()))
        {
            List<DtObject> child = new ArrayList<DtObject>();
            // The class's domain is read from the security service, and its access matrix profiles
            // become the leaves under the permission node.
            SecDomainImpl domain = securityService.getDomain(mc.getFqn());
            Collection<ProfileImpl> profile = domain.getAccessMatrix().getProfiles();
            // Codes and titles are two lazy views over the same profile collection, so they come
            // out in matching order; the child list is then registered below as the children of
            // the class settings node.
            security.putAll(exportUtils.createElementsWithCode(child,
                    exportUtils.createAggregateDtObject(getPermissionSettingsCode(mc.getFqn()),
                            messages.getMessage("permissionSettings")),
                    Collections2.transform(profile, HasCode.CODE_EXTRACTOR),
                    Collections2.transform(profile, ObjectUtils.TITLE_EXTRACTOR)));
            // для настроек класса вставить путь в виде настроек прав для класса
            security.put(
                    exportUtils.createAggregateDtObject(MetainfoTreeExportMetaClasses.getClassSettingsCode(mc.getFqn()),
                            messages.getMessage("classSettings")),
                    child);
        }

        return security;
    }

    /**
     * The filtered collection is a lazy view, so the predicate runs as the loop below iterates it.
     */
    @SuppressWarnings("synthetic-access")
    @Override
    public void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container)
    {
        // отфильтруем классы, настройки прав которых не выбраны
        Collection<ru.weldalix.metainfo.server.spi.store.MetaClass> classes = Collections2.filter(
                container.getMetaClasses(), new Predicate<ru.weldalix.metainfo.server.spi.store.MetaClass>()
        {
            @Override
            public boolean apply(ru.weldalix.metainfo.server.spi.store.MetaClass input)
            {
                String fqn = getPermissionSettingsCode(input.getFqn());
                // A class is kept when its permission node is partly checked (indeterminate) or
                // counted as selected by exportUtils.isSelected.
                return indeterminate.contains(fqn) || exportUtils.isSelected(fqn, selected);
            }
        });

        // Stored domains are loaded and passed through removeSecDomainsInfo once, before the loop,
        // and each class searches this same collection.
        Collection<SecDomain> domainsAll = metaStorage.get("SecDomain");
        MetainfoExportUtilities.removeSecDomainsInfo(domainsAll);

        for(ru.weldalix.metainfo.server.spi.store.MetaClass classInfo : classes)
        {
            // домен безопасности класса
            SecDomainImpl domainMetaClass = securityService.getDomain(classInfo.getFqn());
            // ищем SecDomain класса среди сохранённых в хранилище
            Collection<SecDomain> domains = Collections2.filter(domainsAll, new Predicate<SecDomain>()
            {
                @Override
                public boolean apply(SecDomain input)
                {
                    // Matching is by domain code; if several stored domains match, only the first
                    // one is used below.
                    return domainMetaClass.getCode().equals(input.getCode());
                }
            });
            if(!domains.isEmpty())
            {

                SecDomain domain = domains.iterator().next();
                // Roles are cleared, so the exported domain carries only the filtered access
                // matrix elements.
                domain.getRoles().clear();
                AccessMatrix accessMatrix = domain.getAccessMatrix();
                if(accessMatrix == null)
                {
                    // A stored domain with no access matrix is not added to the container, though
                    // its roles were already cleared.
                    continue;
                }
                // The copy is taken before the live list is cleared, so the loop walks the old
                // elements while the live list is refilled with the kept ones.
                List<AccessMatrixElement> allAccessMatrixElement = Lists.newArrayList(accessMatrix.getPermission());
                accessMatrix.getPermission().clear();
                // оставляем только элементы матрицы прав, профили которых выбраны в дереве
                for(AccessMatrixElement elem : allAccessMatrixElement)
                {
                    String code = elem.getProfile();
                    // The element code joins the permission node code and the profile, e.g.
                    // profile "p1" gives the class code followed by "$#permissionSettings$p1".
                    if(exportUtils.isSelected(getPermissionSettingsElemCode(classInfo.getFqn(), code), selected))
                    {
                        accessMatrix.getPermission().add(elem);
                    }
                }
                domain.setAccessMatrix(accessMatrix);
                // The domain is added even when no element passed the check, giving it an empty
                // access matrix.
                container.getSecDomains().add(domain);
            }

        }
    }

    /**
     * Возвращает код настройки доступа для класса
     * @param fqn - fqn класса
     * @param code - код настройки
     * @return строка вида fqn$#permissionSettings$code
     * */
    private String getPermissionSettingsElemCode(ClassFqn fqn, String code)
    {
        return getPermissionSettingsCode(fqn) + "$" + code;
    }
}
