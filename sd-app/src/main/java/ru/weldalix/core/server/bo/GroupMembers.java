/*
 * Maps one row of tbl_sys_group_members, which links a group code to the uuid of one member. Both
 * columns are required, and each has its own index. The numeric id is drawn from the sequence
 * objectid_sequence in blocks of 100 and stored through the IdType type class. Rows are cached at
 * entity level in transactional mode and fetched in batches of 100. Equality ignores the id, so
 * instances for the same group and member are equal whether or not they have been saved.
 */
package ru.weldalix.core.server.bo;

import java.io.Serializable;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;

import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.ClassFqn;

@Entity
@BatchSize(size = 100)
@Table(name = "tbl_sys_group_members")
@org.hibernate.annotations.Table(
		appliesTo = "tbl_sys_group_members",
		indexes = 
		{
				@Index(columnNames = { "grp_code" }, name = "idx_member_group_code"),
				@Index(columnNames = { "member_uuid" }, name = "idx_group_member_uuid")
		}
)
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
/**
 * Сущность, представляющая связи между группами пользователей и их участниками: сотрудниками, подразделениями, бригадами
 */
public class GroupMembers implements Serializable
{
	private static final long serialVersionUID = -4411613146920292111L;
	
	/**
	 * пустой fqn
	 */
	public final static ClassFqn EMPTY = ClassFqn.parse("");

	/**
	 * код группы
	 */
	@Column(name = "grp_code", nullable = false)
	private String grpCode;
	
	/**
	 * uuid участника группы(сотрудник/подразделение/бригада)
	 */
	@Column(name = "member_uuid", nullable = false)
	private String memberUUID;
	/**
	 * id записи
	 */
	@Id
    @Column(name = "id")
	@Type(type = "ru.weldalix.core.server.hibernate.IdType")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEQ_GEN")
    @SequenceGenerator(name = "SEQ_GEN", sequenceName = "objectid_sequence", allocationSize = 100)	
	private long id;
	
	// Two links are equal when they name the same group and the same member; the generated id
	// plays no part.
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		// The classes must match exactly, so an instance of any subclass never equals a
		// GroupMembers.
		if (obj == null || !getClass().equals(obj.getClass()))
			return false;
		GroupMembers other = (GroupMembers)obj;
		// Because the id is left out, a new unsaved link equals the stored row for the same pair.
		// This lets the hash set in GroupMembersDaoImpl.getEmployeeGroupCodes merge rows returned
		// by different batch queries.
		return ObjectUtils.equals(getGrpCode(), other.getGrpCode()) && ObjectUtils.equals(getMemberUUID(), other.getMemberUUID());
	}

	/**
	 * @see #grpCode
	 */
	public String getGrpCode()
	{
		return grpCode;
	}

	public long getId()
	{
		return id;
	}

	/**
	 * @see #memberUUID
	 */
	public String getMemberUUID()
	{
		return memberUUID;
	}

	// Built from the same two fields as equals, so equal links always hash alike, as hash sets of
	// links need.
	@Override
	public int hashCode()
	{
		return ObjectUtils.hashCode(getGrpCode(), getMemberUUID());
	}

	/**
	 * @see #grpCode
	 */
	public void setGrpCode(String grpCode)
	{
		this.grpCode = grpCode;
	}

	public void setId(long id)
	{
		this.id = id;
	}
	
	/**
	 * @see #memberUUID
	 */
	public void setMemberUUID(String memberUUID)
	{
		this.memberUUID = memberUUID;
	}
}
