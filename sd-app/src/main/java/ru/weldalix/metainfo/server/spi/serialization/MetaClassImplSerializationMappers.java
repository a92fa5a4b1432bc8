/*
 * Converts an in-memory MetaClassImpl into its stored form, SystemMetaClass or UserMetaClass. Both
 * concrete mappers set the fqn, parent, title and description, then call the shared process steps
 * of the abstract base in the same order. Each step fills one field or list of the target. Where a
 * step fills a list, it sorts the list by code or by an export comparator, so the output order
 * does not depend on the order of the source collections. The static creators tell the mapping
 * service which storage object to build for each nested element, and the predicate keeps hardcoded
 * attribute groups out of the export.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.SearchSettingImpl;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupDeclaration;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupOverride;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.ResponsibleTransfer;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.server.spi.store.SystemAttribute;
import ru.weldalix.metainfo.server.spi.store.SystemMetaClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.UserMetaClass;
import ru.weldalix.metainfo.server.spi.store.Workflow;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;
import ru.weldalix.metainfo.shared.spi.store.Transition;

/**
 * Mappers for {@link MetaClassImpl}.
 */
public final class MetaClassImplSerializationMappers
{
    /**
     * Holds the conversion steps shared by the system and user mappers. The list steps append with
     * addAll rather than replace, so running a step twice on the same target writes its entries
     * twice.
     */
    public static abstract class AbstractMetaClassMapper<T extends MetaClass> extends AbstractMapper<MetaClassImpl, T>
    {
        public AbstractMetaClassMapper(Class<T> to)
        {
            super(MetaClassImpl.class, to);
        }

        /**
         * Handle {@link MetaClassImpl#getResponsibilityTransferDef()}.
         *
         * @param from
         *            - meta class.
         * @param to
         *            - serialization class.
         */
        protected void proccesResponsibleTransfer(MetaClassImpl from, T to)
        {
            // A meta class without a responsible gets no ResponsibleTransfer; nothing is created
            // or set on the target.
            if (!from.isHasResponsible())
                return;
            ResponsibleTransfer transfer = new ResponsibleTransfer();
            to.setResponsibleTransfer(transfer);

            // Groups target teams by source team and active flag. HashMultimap also drops
            // duplicate key and value pairs, so the same transfer item listed twice yields its
            // target id once.
            Multimap<String, String> map = HashMultimap.create();
            for (ResponsibilityTransferItem i : from.getResponsibilityTransferDef())
            {
                // Packs the source id and the flag into one key, e.g. source X with active true
                // gives the key "X#true".
                String key = UuidHelper.toId(i.getFrom()) + "#" + i.isActive();
                String value = UuidHelper.toIdStr(i.getTo());
                map.put(key, value);
            }
            for (Map.Entry<String, Collection<String>> entry : map.asMap().entrySet())
            {
                // Unpacks the key by splitting on '#', which needs an id part without '#'.
                // Boolean.valueOf turns any text other than "true" (in any case) into false.
                List<String> splittedFromTeam = Splitter.on('#').splitToList(entry.getKey());
                String fromTeam = splittedFromTeam.get(0);
                boolean active = Boolean.valueOf(splittedFromTeam.get(1));
                // All target ids for one key become one comma-separated string, e.g. targets A and
                // B give "A,B". The order of ids within a key, and of the transitions themselves,
                // follows HashMultimap iteration and is not sorted.
                String toTeam = Joiner.on(',').join(entry.getValue());
                transfer.getTransitions().add(new ResponsibleTransfer.Transition(fromTeam, toTeam, active));
            }
        }

        /**
         * Writes declared groups first and then overrides into the same attribute group list. Each
         * part is sorted on its own, so the output holds declared groups in EXPORT_COMPARATOR
         * order followed by overrides in code order.
         */
        protected void processAttributeGroups(MetaClassImpl from, T to)
        {
            // Filters out hardcoded declarations. The predicate throws NullPointerException on a
            // null element.
            Collection<AttributeGroupDeclarationImpl> declared = Collections2.filter(from.getDeclaredAttributeGroups(),
                            NOTHARDCODED_GROUP_PREDICATE);
            // For each kept declaration, the creator picks AttributeGroupDeclaration as the target
            // object.
            ArrayList<AttributeGroup> decl = getMappingService().transform(declared,
                            ATTRIBUTEGROUP_DECLARATION_CREATOR);
            Collections.sort(decl, AttributeGroup.EXPORT_COMPARATOR);

            to.getAttributeGroup().addAll(decl);
            // Overrides skip the hardcoded filter, and each one gets an AttributeGroupOverride
            // target.
            ArrayList<AttributeGroup> vals = getMappingService().transform(from.getAttributeGroupsOverride(),
                            ATTRIBUTEGROUP_OVERRIDE_CREATOR);
            Collections.sort(vals, HasCode.COMPARATOR);

            to.getAttributeGroup().addAll(vals);
        }

        /**
         * Converts overrides to AttributeOverride objects and appends them sorted by code.
         */
        protected void processAttributeOverrides(MetaClassImpl from, T to)
        {
            ArrayList<AttributeOverride> vals = getMappingService().transform(from.getAttributeOverrides(),
                            ATTRIBUTEOVERRIDE_CREATOR);
            Collections.sort(vals, HasCode.COMPARATOR);

            to.getAttributeOverride().addAll(vals);
        }

        /**
         * The target class for each attribute comes from DECLAREDATTRIBUTE_CREATOR. The converted
         * list is sorted by code before it is appended.
         */
        protected void processDeclaredAttributes(MetaClassImpl from, T to)
        {
            ArrayList<Attribute> attrs = getMappingService().transform(from.getDeclaredAttributes(),
                            DECLAREDATTRIBUTE_CREATOR);

            Collections.sort(attrs, HasCode.COMPARATOR);

            to.getAttribute().addAll(attrs);
        }

        protected void processParent(MetaClassImpl from, T to)
        {
            // Parent is copied only when present, so a meta class without a parent leaves the
            // target's parent untouched.
            if (null != from.getParent())
            {
                to.setParent(from.getParent());
            }
        }

        /**
         * Handle {@link AttributeImpl#getPermittedTypesTable()}.
         *
         * @param from
         *            - meta class.
         * @param to
         *            - serialization class.
         */
        protected void processPermittedTypes(MetaClassImpl from, T to)
        {
            // Abstract meta classes export no permitted types.
            if (from.isAbstract())
                return;

            ClassFqn fqn = from.getFqn();

            for (ru.weldalix.metainfo.shared.elements.Attribute attribute : from.getAttributes())
            {
                String attributeTypeCode = attribute.getType().getCode();
                // Only attributes whose type code is "object" or "boLinks" carry permitted types
                // here; all others are skipped.
                if (!("object".equals(attributeTypeCode) || "boLinks".equals(attributeTypeCode)))
                {
                    continue;
                }
                // The cast requires every such attribute to be an AttributeImpl; any other
                // implementation throws ClassCastException.
                Collection<Pair<ClassFqn, ClassFqn>> table = ((AttributeImpl)attribute).getPermittedTypesTable();
                // Keep only the entries of this meta class
                table = Collections2.filter(table, Pair.eqLeft(fqn));
                // An attribute with no entry for this class produces no PermittedTypes element, so
                // empty elements are never written.
                if (table.isEmpty())
                    continue;

                MetaClass.PermittedTypes permittedTypes = new MetaClass.PermittedTypes();
                permittedTypes.setAttribute(attribute.getCode());

                // The right side of each kept pair is a permitted type. E.g. pairs (this, B) and
                // (this, A) give fqns A and B in SIMPLE_COMPARATOR order. The lazy view is copied
                // into a list so it can be sorted.
                Collection<ClassFqn> transforedPermittedTypes = Collections2.transform(table, Pair.toRight());
                List<ClassFqn> sortedPermittedTypes = Lists.newArrayList(transforedPermittedTypes);
                Collections.sort(sortedPermittedTypes, ClassFqn.SIMPLE_COMPARATOR);
                permittedTypes.getFqns().addAll(sortedPermittedTypes);

                to.getPermittedTypes().add(permittedTypes);
            }
        }

        protected void processProperties(MetaClassImpl from, T to)
        {
            to.setProperties(new MapProperties(from.getProperties()));
        }

        protected void processSearchSettings(MetaClassImpl from, T to)
        {
            // Each search setting gets a new SearchSetting target from SEARCH_SETTING_CREATOR. The
            // results are appended sorted by code.
            ArrayList<SearchSetting> decl = getMappingService().transform(from.getSearchSettingsImpl(),
                            SEARCH_SETTING_CREATOR);
            Collections.sort(decl, HasCode.COMPARATOR);

            to.getSearchSetting().addAll(decl);
        }

        /**
         * Handle {@link MetaClassImpl#getWorkflow()}.
         *
         * @param from
         *            - meta class.
         * @param to
         *            - serialization class.
         */
        protected void processWorkflow(MetaClassImpl from, T to)
        {
            // The mapping service fills a fresh Workflow. Its states are then sorted by code and
            // its transitions by Transition.EXPORT_COMPARATOR before the workflow is set on the
            // target.
            Workflow wf = getMappingService().transform(from.getWorkflow(), new Workflow());
            Collections.sort(wf.getState(), HasCode.COMPARATOR);
            Collections.sort(wf.getTransition(), Transition.EXPORT_COMPARATOR);
            to.setWorkflow(wf);
        }
    }

    /**
     * Writes a system meta class. Title and description are taken from the override properties,
     * and no status is written.
     */
    @Component
    public static final class SystemMetaClassMapper extends AbstractMetaClassMapper<SystemMetaClass>
    {
        public SystemMetaClassMapper()
        {
            super(SystemMetaClass.class);
        }

        @Override
        public void transform(MetaClassImpl from, SystemMetaClass to, @Nullable DtoProperties dtoProperties)
        {
            to.setFqn(from.getFqn());
            processParent(from, to);
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleOverrideAsProperties());
            SerializationUtils.serializeLStr(to.getDescription(), from.getDescriptionOverrideAsProperties());
            processDeclaredAttributes(from, to);
            processAttributeOverrides(from, to);
            processAttributeGroups(from, to);
            processWorkflow(from, to);
            proccesResponsibleTransfer(from, to);
            processProperties(from, to);
            processPermittedTypes(from, to);
            processSearchSettings(from, to);
        }
    }

    /**
     * Writes a user meta class with the same steps as the system mapper. It adds the status as
     * text and takes the title and description themselves rather than their overrides.
     */
    @Component
    public static final class UserMetaClassMapper extends AbstractMetaClassMapper<UserMetaClass>
    {
        public UserMetaClassMapper()
        {
            super(UserMetaClass.class);
        }

        @Override
        public void transform(MetaClassImpl from, UserMetaClass to, @Nullable DtoProperties dtoProperties)
        {
            to.setFqn(from.getFqn());
            processParent(from, to);
            // getStatus() must not return null here, otherwise toString() throws
            // NullPointerException.
            to.setStatus(from.getStatus().toString());
            SerializationUtils.serializeLStr(to.getTitle(), from.getTitleAsProperties());
            SerializationUtils.serializeLStr(to.getDescription(), from.getDescriptionAsProperties());
            processDeclaredAttributes(from, to);
            processAttributeOverrides(from, to);
            processAttributeGroups(from, to);
            processWorkflow(from, to);
            proccesResponsibleTransfer(from, to);
            processProperties(from, to);
            processPermittedTypes(from, to);
            processSearchSettings(from, to);
        }
    }

    /**
     * Accepts only group declarations that are not hardcoded, and rejects a null input with
     * checkNotNull.
     */
    public static final Predicate<AttributeGroupDeclarationImpl> NOTHARDCODED_GROUP_PREDICATE = new Predicate<AttributeGroupDeclarationImpl>()
    {
        // Guava declares the parameter of Predicate.apply as nullable while this method rejects
        // null, and the suppression silences that mismatch.
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public boolean apply(AttributeGroupDeclarationImpl input)
        {
            Preconditions.checkNotNull(input);
            return !input.isHardcoded();
        }
    };

    /**
     * @see AttributeGroupDeclaration
     */
    public static final MappingService.ObjectCreator<AttributeGroupDeclarationImpl, AttributeGroup> ATTRIBUTEGROUP_DECLARATION_CREATOR = new MappingService.ObjectCreator<AttributeGroupDeclarationImpl, AttributeGroup>()
    {

        // Ignores the source and returns a new AttributeGroupDeclaration for every declared group.
        @Override
        public AttributeGroup create(AttributeGroupDeclarationImpl from)
        {
            return new AttributeGroupDeclaration();
        }
    };

    /**
     * @see SearchSetting
     */
    public static final MappingService.ObjectCreator<SearchSettingImpl, SearchSetting> SEARCH_SETTING_CREATOR = new MappingService.ObjectCreator<SearchSettingImpl, SearchSetting>()
    {

        // Ignores the source and returns a new SearchSetting for every search setting.
        @Override
        public SearchSetting create(SearchSettingImpl from)
        {
            return new SearchSetting();
        }
    };

    /**
     * @see AttributeGroupOverride
     */
    public static final MappingService.ObjectCreator<AttributeGroupDeclarationImpl, AttributeGroup> ATTRIBUTEGROUP_OVERRIDE_CREATOR = new MappingService.ObjectCreator<AttributeGroupDeclarationImpl, AttributeGroup>()
    {

        // Ignores the source and returns a new AttributeGroupOverride, so overrides are exported
        // as a distinct subtype of AttributeGroup.
        @Override
        public AttributeGroup create(AttributeGroupDeclarationImpl from)
        {
            return new AttributeGroupOverride();
        }
    };

    /**
     * @see AttributeOverride
     */
    public static final MappingService.ObjectCreator<AttributeOverrideImpl, AttributeOverride> ATTRIBUTEOVERRIDE_CREATOR = new MappingService.ObjectCreator<AttributeOverrideImpl, AttributeOverride>()
    {

        // Ignores the source and returns a new AttributeOverride for every override.
        @Override
        public AttributeOverride create(AttributeOverrideImpl from)
        {
            return new AttributeOverride();
        }
    };

    /**
     * @see DeclaredAttributeImpl
     */
    public static final MappingService.ObjectCreator<DeclaredAttributeImpl, Attribute> DECLAREDATTRIBUTE_CREATOR = new MappingService.ObjectCreator<DeclaredAttributeImpl, Attribute>()
    {

        // Chooses the target class from the source: hardcoded attributes map to SystemAttribute
        // and all others to UserAttribute.
        @Override
        public Attribute create(DeclaredAttributeImpl from)
        {
            return from.isHardcoded() ? new SystemAttribute() : new UserAttribute();
        }
    };

}
