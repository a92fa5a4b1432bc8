/*
 * Reads and writes GroupMembers rows through the Hibernate session bound to the current
 * transaction. Public methods run in a Spring transaction, joining an existing one if present.
 * Reads are built with HCriteria and, except for the single-row check used while saving, are
 * marked cacheable in the groupMembersRegion query cache; results are then projected to codes or
 * uuids with the two extractor functions. Lists that go into IN clauses are cut into chunks of at
 * most 1000, and one statement runs for each pair of chunks. The session factory is fetched lazily
 * from the Spring context on first use.
 */
package ru.weldalix.core.server.bo;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;

@Component(value = "groupMembersDao")
@Transactional(propagation = Propagation.REQUIRED)
public class GroupMembersDaoImpl implements GroupMembersDao
{
	/**
	 * Used only by getCurrentSession, to look up the session factory bean.
	 */
	@Inject
	/**
	 * контекст приложения
	 */
	SpringContext springContext;
	/**
	 * фабрика сессий
	 */
	private SessionFactory sessionFactory;
	/**
	 * регион для кэша
	 */
	private static final String REGION_NAME = "groupMembersRegion";
	/**
	 * функция для выборки значения с GroupMembers(member_uuid)
	 */
	public final static Function<GroupMembers, String> MEMBER_UUID_EXTRACTOR = new Function<GroupMembers, String>()
	{
		
		@Override
		public String apply(GroupMembers input)
		{
			return input.getMemberUUID();
		}
		
	};

	/**
	 * функция выборки значения для grp_code
	 */
	public final static Function<GroupMembers, String> GROUP_CODE_EXTRACTOR = new Function<GroupMembers, String>()
	{
		
		@Override
		public String apply(GroupMembers input)
		{
			return input.getGrpCode();
		}
		
	};

/**
	 * Максимальный размер части, на которые разбиваются списки, переданные в выборки с параметрами in
	 */
	private final static int IN_BATCH_SIZE = 1000;

	
	/**
	 * Finds the given groups in which the employee, its department or any of its teams is a
	 * member, by querying every group chunk against every member chunk.
	 */
	@Override
	public Collection<String> getEmployeeGroupCodes(Collection<String> grpCodes, String employeeUUID, String ouUUUID,
			Set<String> teamUUIDs)
	{
		// Team uuids come first, and the employee and department uuids are appended, so the member
		// list always holds at least two entries.
		List<String> members = Lists.newArrayList(teamUUIDs);
		members.add(employeeUUID);
		members.add(ouUUUID);
		// For example, 2500 group codes split into chunks of 1000, 1000 and 500; with 5 members
		// that gives one member chunk and 3 queries. An empty grpCodes runs no query and returns
		// an empty list.
		List<List<String>> membersBatchParts = Lists.partition(members, IN_BATCH_SIZE);
		List<List<String>> groupsBatchParts = Lists.partition(Lists.newArrayList(grpCodes), IN_BATCH_SIZE);
		Set<GroupMembers> emplGroups = Sets.newHashSet();
		for (List<String> groupsBatchPart : groupsBatchParts)
		{
			for (List<String> membersBatchPart : membersBatchParts)
			{
				HCriteria criteria = HHelper.create(GroupMembers.class);
				criteria
						.add(HRestrictions.in(criteria.getProperty("grpCode"), groupsBatchPart))
						.add(HRestrictions.in(criteria.getProperty("memberUUID"), membersBatchPart));
				emplGroups.addAll(criteria.createQuery(getCurrentSession()).setCacheable(true).setCacheRegion(REGION_NAME).list());
			}
		}
		// One code is produced per distinct matching row. If both the employee and one of its
		// teams belong to group g, the result is ["g", "g"].
		return Lists.newArrayList(Collections2.transform(emplGroups, GROUP_CODE_EXTRACTOR));
	}

	@Override
	public Collection<String> getEmployeeGroups(String employeeUUID)
	{
		// Employee, department and team lookups all share getMemberGroups, which filters by uuid
		// alone.
		return getMemberGroups(employeeUUID);
	}

	@Override
	public Collection<String> getGroupEmployees(String groupCode)
	{
		// uuid сотрудника всегда начинаются с employee
		String uuidPrefix = "employee";
		// Members are told apart only by how their uuid begins, matched with LIKE in
		// getGroupMembers.
		return getGroupMembers(groupCode, uuidPrefix);					
	}

	@Override
	public Collection<String> getGroupOUs(String groupCode)
	{
		return getGroupMembers(groupCode, "ou");
	}

	@Override
	public Collection<String> getGroupTeams(String groupCode)
	{
		return getGroupMembers(groupCode, "team");
	}

	@Override
	public Collection<String> getOUGroups(String ouUUID)
	{
		return getMemberGroups(ouUUID);
	}

	@Override
	public Collection<String> getTeamGroups(String teamUUID)
	{
		return getMemberGroups(teamUUID);
	}

	@Override
	public boolean isEmployeeInGroup(String groupCode, String emplUUID)
	{
		HCriteria criteria = HHelper.create(GroupMembers.class);
		criteria
				.add(HRestrictions.eq(criteria.getProperty("memberUUID"), emplUUID))
				.add(HRestrictions.eq(criteria.getProperty("grpCode"), groupCode));
		// uniqueResult expects at most one row for the pair; a null result means the employee is
		// not a member.
		GroupMembers emplGroup = (GroupMembers)criteria.createQuery(getCurrentSession()).setCacheable(true).setCacheRegion(REGION_NAME)
				.uniqueResult();
		return null != emplGroup;
	}

	@Override
	public void removeAllGroupMembers(String grpCode)
	{
		// A bulk HQL delete acts directly in the database and does not load the rows into the
		// session first.
		Query query = getCurrentSession()
				.createQuery("delete from " + GroupMembers.class.getName() + " where " + "grpCode" + "=:gCode");
		query.setString("gCode", grpCode);	
		query.executeUpdate();	
	}

	@Override
	public void removeMembersFromGroups(Collection<String> grpCodes, Collection<String> members)
	{
		// For example, 1500 members and 800 groups give member chunks of 1000 and 500 and one
		// group chunk, so 2 delete statements run. If either collection is empty, nothing runs.
		List<List<String>> membersBatchParts = Lists.partition(Lists.newArrayList(members), IN_BATCH_SIZE);
		List<List<String>> groupsBatchParts = Lists.partition(Lists.newArrayList(grpCodes), IN_BATCH_SIZE);
		for (List<String> groupsBatchPart : groupsBatchParts)
		{
			for (List<String> membersBatchPart : membersBatchParts)
			{
				Query query = getCurrentSession()
						.createQuery(
								"delete from " + GroupMembers.class.getName() + " where " + "grpCode" + " in (:gCodes) and "
										+ "memberUUID" + " in (:members)");
				query.setParameterList("gCodes", groupsBatchPart);
				query.setParameterList("members", membersBatchPart);
				query.executeUpdate();
			}
		}
	}

	@Override
	public void saveMembersForGroup(Collection<String> grpCodes, Collection<String> membersUUIDs)
	{
		// Copying into sets drops repeated codes and uuids, so each pair is handled once.
		Set<String> notEmptyGrpCodes = Sets.newHashSet(CollectionUtils.filterNotEmpty(grpCodes));
		Set<String> notEmptyMemberUUIDs = Sets.newHashSet(CollectionUtils.filterNotEmpty(membersUUIDs));
		for (String memberUUID : notEmptyMemberUUIDs)
		{
			for (String grpCode : notEmptyGrpCodes)
			{
				// One lookup runs per pair, for example 3 members × 4 groups = 12 lookups. A row
				// is inserted only when none exists, so a repeated call adds no duplicates through
				// this method.
				GroupMembers groupMember = getGroupMember(memberUUID, grpCode); 
				if (null == groupMember)
				{
					groupMember = new GroupMembers();
		    		groupMember.setMemberUUID(memberUUID);
		    		groupMember.setGrpCode(grpCode);
		    		// The instance is new, so saveOrUpdate inserts it, and the id is assigned from
		    		// the sequence.
		    		getCurrentSession().saveOrUpdate(groupMember);
				}
			}			
		}		
	}

	private Session getCurrentSession()
	{
		// The factory is fetched once and then kept in the field. getCurrentSession then returns
		// the session tied to the running transaction.
		if (null == sessionFactory)
		{
			sessionFactory = springContext.getBean("sessionFactory", SessionFactory.class);
		}
		return sessionFactory.getCurrentSession();
	}

    private GroupMembers getGroupMember(String member, String grpCode)
    {
		HCriteria criteria = HHelper.create(GroupMembers.class);
		criteria
				.add(HRestrictions.eq(criteria.getProperty("memberUUID"), member))
				.add(HRestrictions.eq(criteria.getProperty("grpCode"), grpCode));
		// This query is not cached, so each check made while saving reads the database.
		return (GroupMembers)criteria.createQuery(getCurrentSession()).uniqueResult();
    }

	private Collection<String> getGroupMembers(String groupCode, String uuidPrefix)
	{
		// A null or blank group code returns an empty set without querying.
		if (StringUtilities.isEmptyTrim(groupCode))
		{
			return Sets.newHashSet();
		}
		HCriteria criteria = HHelper.create(GroupMembers.class);
		criteria
				.add(HRestrictions.eq(criteria.getProperty("grpCode"), groupCode))
				.add(HRestrictions.like(criteria.getProperty("memberUUID"), uuidPrefix + "%"));
		return Lists.newArrayList(Collections2.transform(
				criteria.createQuery(getCurrentSession()).setCacheable(true).setCacheRegion(REGION_NAME).list(), MEMBER_UUID_EXTRACTOR));
	}

    /**
     * Unlike getGroupMembers, this performs no blank check before querying by the member uuid.
     */
    private Collection<String> getMemberGroups(String memberUUID)
    {
    	HCriteria criteria = HHelper.create(GroupMembers.class);
		criteria.add(HRestrictions.eq(criteria.getProperty("memberUUID"), memberUUID));
		return Lists.newArrayList(Collections2.transform(
				criteria.createQuery(getCurrentSession()).setCacheable(true).setCacheRegion(REGION_NAME)
						.list(), GROUP_CODE_EXTRACTOR));
    }

}
