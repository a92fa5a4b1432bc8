/*
 * Rebuilds meta class elements from their stored system and user forms. A shared base class
 * supplies step methods, each reading one part of the stored class and adding it to the target:
 * declared attributes, attribute overrides, attribute groups, workflow, responsible transfer,
 * extra properties, permitted types and search settings. The two Spring-managed subclasses call
 * these steps in a fixed order, with declared attributes before overrides, because an override
 * must name an attribute already on the target. The user-class mapper first links the parent and
 * sets up workflow, responsible and folders; the system-class mapper instead fills the override
 * title and description.
 */
package ru.weldalix.metainfo.server.spi.serialization;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetaInfoHelper;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.elements.AttributeGroupDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.AttributeOverrideImpl;
import ru.weldalix.metainfo.server.spi.elements.DeclaredAttributeImpl;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.elements.SearchSettingImpl;
import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeGroupDeclaration;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.ResponsibleTransfer;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.server.spi.store.SystemMetaClass;
import ru.weldalix.metainfo.server.spi.store.UserAttribute;
import ru.weldalix.metainfo.server.spi.store.UserMetaClass;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.ClassFqnPredicates;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.ResponsibilityTransferItem;

public final class MetaClassImplDeserializationMappers
{

	/**
	 * Holds the shared step methods; each subclass decides which of them run and in what order.
	 */
	public abstract static class AbstractMetaClassMapper<T extends MetaClass> extends AbstractMapper<T, MetaClassImpl>
	{
		protected static final Logger LOG = LoggerFactory.getLogger(UserMetaClassMapper.class);
		/**
		 * Codes of attributes that processDeclaredAttributes never declares, whichever class they
		 * come from.
		 */
		public static final Set<String> SYSTEM_PARTS_ATTRIBUTES = Sets.newHashSet(new String[] { "state", //
			"stateStartTime", // 
			"responsible", //
			"responsibleEmployee", // 
			"responsibleTeam", //
			"responsibleStartTime", //
			"folders" });

		@Inject
		MetaInfoHelper metainfoHelper;
		@Inject
		MessageFacade messages;
		@Inject
		MetainfoServiceBean metainfoService;

		public AbstractMetaClassMapper(Class<T> from)
		{
			super(from, MetaClassImpl.class);
		}

		/**
		 * The creator picks the kind of target for each stored group: a declaration becomes a new
		 * group declaration, and any other group becomes a group override.
		 */
		protected void processAttributeGroups(T from, MetaClassImpl to)
		{
			getMappingService().transform(from.getAttributeGroup(),
				new MappingService.ObjectCreator<AttributeGroup, AttributeGroupDeclarationImpl>()
				{
					@Override
					public AttributeGroupDeclarationImpl create(AttributeGroup from)
					{
						if (from instanceof AttributeGroupDeclaration)
						{
							return to.addAttributeGroupDeclaration(from.getCode());
						}
						return to.addAttributeGroupOverride(from.getCode());
					}
				});
		}

		protected void processAttributeOverrides(T from, MetaClassImpl to)
		{
			getMappingService().transform(from.getAttributeOverride(),
				new MappingService.ObjectCreator<AttributeOverride, AttributeOverrideImpl>()
				{
					@Override
					public AttributeOverrideImpl create(AttributeOverride fromObj)
					{
						// The whole mapping fails if an override names an attribute the target
						// lacks, so declared attributes must already be added; both transform
						// methods call processDeclaredAttributes first.
						if (!to.hasAttribute(fromObj.getCode()))
						{
							final String message = messages
									.getMessage("metainfoValidation.attributeOverrideNotExistsError", to.getFqn(),
										fromObj.getCode());
							throw new ClassMetainfoServiceException(message);
						}
						return to.addAttributeOverride(fromObj.getCode());
					}
				});
		}

		/**
		 * Both callers pass isPart as true whenever they received non-null properties; in that
		 * case code validation is skipped, otherwise every code except "parent" is validated.
		 */
		protected void processDeclaredAttributes(T from, final MetaClassImpl to, final boolean isPart)
		{
			// The raw cast holds because FLEXES_PREDICATE keeps only UserAttribute instances; both
			// filters are lazy Guava views over the stored list.
			Collection<UserAttribute> attributes = (Collection)Collections2.filter(from.getAttribute(), FLEXES_PREDICATE);
			// убрать из коллекции системные атрибуты, декларировать их не нужно
			attributes = Collections2.filter(attributes, new Predicate<UserAttribute>()
			{
				@Override
				@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
				public boolean apply(UserAttribute input)
				{
					Preconditions.checkNotNull(input);
					return !SYSTEM_PARTS_ATTRIBUTES.contains(input.getCode());
				}
			});
			getMappingService().transform(attributes, new MappingService.ObjectCreator<UserAttribute, DeclaredAttributeImpl>()
			{
				@Override
				public DeclaredAttributeImpl create(UserAttribute from)
				{
					final ClassFqn fqn = to.getFqn();
					final String code = from.getCode();

					if (!isPart && !"parent".equals(code))
					{
						metainfoHelper.validateAttributeCode(fqn, code, "metainfoValidation.attributeCodeEmptyError",
							"metainfoValidation.attributeCodeError");
					}
					return to.addDeclaredAttribute(from.getCode());
				}
			});
		}

		/**
		 * Handles each stored permitted-types entry whose attribute exists on the target and has
		 * type object or boLinks, rebuilding that attribute's table of (class, allowed type) pairs
		 * for this class only; every other entry is skipped with a warning.
		 */
		protected void processPermittedTypes(T from, MetaClassImpl to)
		{
			ClassFqn fqn = to.getFqn();

			for (final MetaClass.PermittedTypes permittedType : from.getPermittedTypes())
			{
				if (!to.hasAttribute(permittedType.getAttribute()))
				{
					LOG.warn("Skip permittedTypes for {}:{}. Attribute isn't exists", to.getFqn(),
						permittedType.getAttribute());
					continue;
				}

				AttributeImpl attribute = to.getAttribute(permittedType.getAttribute());
				String typeCode = attribute.getType().getCode();

				if (!("object".equals(typeCode) || //
					"boLinks".equals(typeCode)))
				{
					LOG.warn("Skip permittedTypes for {}:{}. Wrong attribute type {}", to.getFqn(),
						permittedType.getAttribute(), typeCode);
					continue;
				}

				attribute.recalc();
				Collection<Pair<ClassFqn, ClassFqn>> table = attribute.getPermittedTypesTable();

				// удаляем разрешённые типы для текущего класса
				table = Sets.newHashSet(Collections2.filter(table, Predicates.not(Pair.eqLeft(fqn))));
				// расчитываем новые возможные связи с объектом
				ClassFqn target = ((ObjectAttributeType) attribute.getType().cast()).getRelatedMetaClass();
				// Example: with target class A, a table of {(A,X),(B,Y)} and stored fqns {P,Q},
				// the pair (A,X) is dropped, P and Q are kept only if isSomeClass(target) accepts
				// them, and the result adds (A,P) and (A,Q) next to (B,Y).
				Collection<ClassFqn> fqns = permittedType.getFqns();
				// A set holding only Constants.NOONE is kept unchanged; any other set is narrowed
				// to the fqns accepted for the attribute's related class.
				if (fqns.size() != 1 || !fqns.contains(Constants.NOONE))
				{
					fqns = Collections2.filter(fqns, ClassFqnPredicates.isSomeClass(target));//пересечение классов
				}
				// добавляем связи в таблицу
				for (ClassFqn pfqn : fqns)
				{
					table.add(Pair.create(fqn, pfqn));
				}
				// обновляем таблицу
				attribute.setPermittedTypesTable(table);
			}
		}

		/**
		 * Extra properties are added only when the stored class has them; a null map leaves the
		 * target's properties unchanged.
		 */
		protected void processProperties(T from, MetaClassImpl to)
		{
			if (null != from.getProperties())
			{
				to.getProperties().setAddProperties(from.getProperties());
			}
		}

		/**
		 * Does nothing unless the target has responsible. Otherwise the transfer table is still
		 * recalculated when no transfer is stored, in that case from an empty list.
		 */
		protected void processResponsibleTransfer(T from, MetaClassImpl to)
		{
			if (!to.isHasResponsible())
			{
				return;
			}
			List<ResponsibilityTransferItem> items = Lists.newArrayList();
			if (null != from.getResponsibleTransfer())
			{
				for (ResponsibleTransfer.Transition t : from.getResponsibleTransfer().getTransitions())
				{
					// The target field is a comma-separated list, so one item is made per target
					// team: from "a" to "b,c" gives (uuid(a), uuid(b)) and (uuid(a), uuid(c)),
					// both with the transition's active flag.
					String[] toTeams = t.getTo().split(",");
					String fromTeam = toTeamUuid(t.getFrom());
					for (String toTeam : toTeams)
					{
						items.add(new ResponsibilityTransferItem(fromTeam, toTeamUuid(toTeam), t.isActive(), false));
					}
				}
			}
			metainfoHelper.recalcResponsibleTransferTable(to, items, true);
		}

		protected void processSearchSettings(T from, MetaClassImpl to)
		{
			getMappingService().transform(from.getSearchSetting(),
				new MappingService.ObjectCreator<SearchSetting, SearchSettingImpl>()
				{
					@Override
					public SearchSettingImpl create(SearchSetting fromSs)
					{
						if (fromSs.getCode() == null)
						{
							return null; // настройки без кода пропускаем
						}
						return to.addSearchSetting(fromSs.getCode(), ClassFqn.parse(fromSs.getDeclaredMetaClass()), fromSs.getTitle(), fromSs.getAttrCode());
					}
				});
		}

		/**
		 * The stored workflow is mapped into the workflow object the target already holds, not
		 * into a new one; without a stored workflow the target's workflow stays as it is.
		 */
		protected void processWorkflow(T from, MetaClassImpl to)
		{
			if (null != from.getWorkflow())
			{
				getMappingService().transform(from.getWorkflow(), to.getWorkflow());
			}
		}

		/**
		 * Values containing '$' are returned unchanged; all others go through UuidHelper.toUuid
		 * with "team" as the second argument.
		 */
		private String toTeamUuid(String team)
		{
			return team.indexOf('$') != -1 ? team : UuidHelper.toUuid(team, "team");
		}
	}

	/** Маппер SystemMetaClass -> MetaClassImpl */
	@Component
	public static final class SystemMetaClassMapper extends AbstractMetaClassMapper<SystemMetaClass>
	{

		public SystemMetaClassMapper()
		{
			super(SystemMetaClass.class);
		}

		/**
		 * Title and description go to the override properties, and no parent, status or flags are
		 * set here; declared attributes are processed before the overrides that depend on them.
		 */
		@Override
		public void transform(SystemMetaClass from, MetaClassImpl to, @Nullable DtoProperties properties)
		{
			SerializationUtils.deserializeLStr(from.getDescription(), to.getDescriptionOverrideAsProperties());
			SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleOverrideAsProperties());
			processDeclaredAttributes(from, to, null != properties);
			processAttributeOverrides(from, to);
			processAttributeGroups(from, to);
			processWorkflow(from, to);
			processResponsibleTransfer(from, to);
			processProperties(from, to);
			processPermittedTypes(from, to);
			processSearchSettings(from, to);
		}
	}

	/** Маппер UserMetaClass -> MetaClassImpl */
	@Component
	public static final class UserMetaClassMapper extends AbstractMetaClassMapper<UserMetaClass>
	{
		/**
		 * Hides the inherited field of the same name; the parent lookup in transform reads this
		 * field.
		 */
		@Inject
		MetainfoServiceBean metainfoService;

		public UserMetaClassMapper()
		{
			super(UserMetaClass.class);
		}

		@Override
		public void transform(UserMetaClass from, MetaClassImpl to, @Nullable DtoProperties properties)
		{
			//Вызываем recalcAfterAddMetaClass() до обработки проперти от СМЛ-класса
			if (null != from.getParent())
			{
				// A class with no parent skips both the parent link and the recalculation.
				to.setParent(from.getParent());
				metainfoHelper.recalcAfterAddMetaClass(metainfoService.getMetaClass(from.getParent()), to);
			}

			// These three flags are set to false for every user class rather than read from the
			// stored form.
			to.setAbstract(false);
			to.setHardcoded(false);
			to.setSingleton(false);
			// Enum.valueOf throws IllegalArgumentException for a status name that matches no
			// constant, which stops the mapping.
			to.setStatus(MetaClassLite.Status.valueOf(from.getStatus()));

			SerializationUtils.deserializeLStr(from.getDescription(), to.getDescriptionAsProperties());
			SerializationUtils.deserializeLStr(from.getTitle(), to.getTitleAsProperties());

			// Workflow and responsible are set up according to whether the stored class lists a
			// "state" or a "responsible" attribute, and responsible transfer is processed only
			// after initResponsible.
			metainfoHelper.initWorkflow(to, hasAttribute(from, "state"));
			metainfoHelper.initResponsible(to, hasAttribute(from, "responsible"));
			processResponsibleTransfer(from, to);
			// Folders are set up from the target's own current flag, not from the stored
			// attributes.
			metainfoHelper.initFolders(to, to.isHasFolders());

			processDeclaredAttributes(from, to, null != properties);
			processAttributeOverrides(from, to);
			processAttributeGroups(from, to);
			processWorkflow(from, to);
			processProperties(from, to);
			processPermittedTypes(from, to);
			processSearchSettings(from, to);
		}

	}

	/**
	 * Matches a stored attribute by exact code; a null input fails with a NullPointerException
	 * from checkNotNull.
	 */
	static class AttributeByCodePredicate implements Predicate<Attribute>
	{
		private final String code;

		public AttributeByCodePredicate(String code)
		{
			this.code = code;
		}

		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public boolean apply(@Nullable Attribute input)
		{
			Preconditions.checkNotNull(input);
			return code.equals(input.getCode());
		}
	}

	/**
	 * Accepts only UserAttribute instances, so all other attribute types are dropped; a null input
	 * fails the same way.
	 */
	public static final Predicate<Attribute> FLEXES_PREDICATE = new Predicate<Attribute>()
	{
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public boolean apply(Attribute input)
		{
			Preconditions.checkNotNull(input);
			return input instanceof UserAttribute;
		}
	};

	/**
	 * True when any attribute of the stored class has the given code, for example "state" in its
	 * attribute list.
	 */
	static boolean hasAttribute(MetaClass metaClass, final String code)
	{
		return CollectionUtils.contains(metaClass.getAttribute(), new AttributeByCodePredicate(code));
	}

}
