/*
 * Hibernate entity for a team, stored in tbl_team and described to the metainfo layer by
 * annotations. The class-level @Metaclass declares the members, teamUserGroups and performer
 * attributes, which are read through named accessor beans, and also title. The field-level
 * @Attribute annotations expose the leader, the curating OU, the agreements, the folders and the
 * number. Membership is owned by Employee.teams, so this entity only reads it, and
 * FinalTeamValidationOperation reloads the entity to check that the leader is a member. Instances
 * are kept in the second-level cache and fetched in batches of 100.
 */
package ru.weldalix.core.server.bo.team;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Tuplizer;

import ru.weldalix.core.server.bo.AbstractCasedBO;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.ou.OU;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.dependencies.ClearAttrAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Example;
import ru.weldalix.metainfo.server.annotations.Filter;
import ru.weldalix.metainfo.server.annotations.GenerationRule;
import ru.weldalix.metainfo.server.annotations.GenerationRules;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.Prop;
import ru.weldalix.metainfo.server.annotations.RequireType;

/**
 * The TRANSACTIONAL cache strategy here covers the entity row. The agreement and folder
 * collections declare the same strategy on their own, while members declares none. In the
 * class-level attributes, members is linked through backLinkAttr "teams" on employee, the same
 * association that the members field is mappedBy. teamUserGroups is not editable by users but is
 * system-editable.
 */
@Entity()
@BatchSize(size = 100)
@Table(name = "tbl_team")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@org.hibernate.annotations.Table(appliesTo = "tbl_team", indexes = {
        @Index(name = "idx_team_author", columnNames = "author_id"),
        @Index(name = "idx_team_case", columnNames = "case_id"),
        @Index(name = "idx_team_t_id", columnNames = {"title", "id"})})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(Team.CLASS_ID)
@Metaclass(
        id = Team.CLASS_ID,
        attributes = {
                @Attribute(code = "members", title = {
                        @LStr("Участники команды"),
                        @LStr(lang = "en", value = "Team members")},
                        example = {
                                @LStr("Иванов Илья Николаевич, Сидоров Петр Иванович"),
                                @LStr(lang = "en", value = "Alexander Davis, Harry Thompson")},
                        props = {
                                @Prop(name = "backLinkAttr", value = "teams"),
                                @Prop(name = "metaClassFqn", value = "employee")},
                        type = "backBOLinks",
                        accessor = "backBOLinksAccessor",
                        editable = true,
                        unique = false),
                @Attribute(code = "teamUserGroups",
                        editable = false,
                        systemEditable = true,
                        type = "secGroups",
                        title = {
                                @LStr("Группы пользователей команды"),
                                @LStr(lang = "en", value = "Team user groups")},
                        example = {
                                @LStr("Оператор"),
                                @LStr(lang = "en", value = "Operator")},
                        showPresentation = "secGroupsView",
                        editPresentation = "secGroupsEdit",
                        accessor = TeamSecGroupsAccessor.NAME),
                @Attribute(code = "performer", editable = false, type = "bool",
                        searchableForLicensed = true, searchAnalizer = "ftsNoAnalyzer", title = {
                                @LStr("Исполнитель"),
                                @LStr(lang = "en", value = "Performer")}, accessor = PerformerAccessor.NAME),
                @Attribute(code = "title", title = {
                        @LStr("Название"),
                        @LStr(lang = "en", value = "Title")},
                        searchableForLicensed = true,
                        searchAnalizer = "ftsRussianAnalyzer")},
        examples = {
                @Example(attribute = "title", value = {
                        @LStr("Поддержка телефонии"),
                        @LStr(lang = "en", value = "Telephony support")}),
                @Example(attribute = "metaClass", value = {
                        @LStr("Офисная поддержка"),
                        @LStr(lang = "en", value = "Office support")})},
        title = {
                @LStr("Команда"),
                @LStr(lang = "en", value = "Team")})
@DiscriminatorFormula("case_id")
@DiscriminatorValue("-")
@Groups({
        // The system attribute group shows title together with members.
        @Group(code = "system", attrs = {"title", "members"})})
@GenerationRules({
        @GenerationRule(
                attribute = "title",
                value = "")})
public class Team extends AbstractCasedBO implements ITeam
{
    // One value serves as the metaclass id, the @UUIDPrefix value, the result of both prefix
    // getters and getMetaClassId, and the class id passed by TeamDaoImpl to its base DAO.
    public static final String CLASS_ID = "team";

    // Static counterpart of getPrefixLoaderUUIDPrefix, returning the same CLASS_ID.
    public static String getUUIDPrefix()
    {
        return CLASS_ID;
    }

    // Lazy many-to-one link to the leading employee, edited through the
    // permissionFirstEditOperationReflectionAccessor bean. Its attribute filter is on the employee
    // attribute performer with value "true" and message code serviceCall.solvedError.
    // ClearAttrAction dependencies are registered for the delete and remove operations.
    // FinalTeamValidationOperation also requires a non-null leader to be in members.
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(
            title = {
                    @LStr("Лидер команды"),
                    @LStr(lang = "en", value = "Team leader")},
            example = {
                    @LStr("Сидоров Петр Иванович"),
                    @LStr(lang = "en", value = "Harry Thompson")},
            editable = true,
            unique = false,
            searchableForLicensed = true,
            accessor = "permissionFirstEditOperationReflectionAccessor",
            searchAnalizer = "ftsNoMorphNoStrictAnalyzer",
            filters = @Filter(attr = "performer", value = "true", msgCode = "serviceCall.solvedError", metaClass = "employee"))
    @Dependencies({
            @Dependence(operationId = "delete", action = ClearAttrAction.class),
            @Dependence(operationId = "remove", action = ClearAttrAction.class)})
    @Index(name = "idx_team_leader")
    private Employee leader;

    // Lazy many-to-one link to the curating OU, returned by ITeam.getHeadOU. It has the same
    // delete and remove ClearAttrAction dependencies as leader, but it declares no custom accessor
    // and no filter.
    @ManyToOne(targetEntity = OU.class, fetch = FetchType.LAZY)
    @Attribute(
            title = {
                    @LStr("Курирующий отдел"),
                    @LStr(lang = "en", value = "Curating department")},
            example = @LStr("Отдел продаж"),
            editable = true,
            unique = false,
            searchableForLicensed = true,
            searchAnalizer = "ftsNoMorphNoStrictAnalyzer")
    @Dependencies({
            @Dependence(operationId = "delete", action = ClearAttrAction.class),
            @Dependence(operationId = "remove", action = ClearAttrAction.class)})
    @Index(name = "idx_team_headOU")
    private OU headOU;

    // Many-to-many link to agreements through tbl_team_recipientagreements, keyed by team_id, with
    // the inverse column left to default JPA naming. PERSIST and MERGE cascade, so new agreements
    // in the set are saved with the team, but deletion is not cascaded. The link is exposed as
    // boLinks under the code recipientAgreements. It starts as an empty set, so a new team can
    // take agreements at once.
    @ManyToMany(
            targetEntity = Agreement.class,
            cascade = {CascadeType.PERSIST, CascadeType.MERGE},
            fetch = FetchType.LAZY)
    @JoinTable(name = "tbl_team_recipientagreements", joinColumns = @JoinColumn(name = "team_id"))
    @BatchSize(size = 100)
    @Attribute(
            title = {
                    @LStr("Соглашения"),
                    @LStr(lang = "en", value = "SLA's")},
            example = @LStr("1292, 12421a"),
            type = "boLinks",
            code = "recipientAgreements",
            editable = true,
            unique = false)
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<Agreement> recipientAgreements = Sets.newHashSet();

    // Inverse side of Employee.teams: Hibernate writes membership only from the employee side, so
    // changing this set alone does not change the database. The field has no @Attribute because
    // the class-level members attribute covers it. Unlike the other collections, it stays null
    // until it is set or loaded.
    @ManyToMany(targetEntity = Employee.class, mappedBy = "teams", fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    private Set<Employee> members;

    // Folders use the same cascade, batch and cache settings as agreements and are joined through
    // tbl_team_folders. The attribute's metaClassFqn prop is folder$team, and the set starts
    // empty.
    @ManyToMany(
            targetEntity = FolderCatalogItem.class,
            cascade = {CascadeType.PERSIST, CascadeType.MERGE},
            fetch = FetchType.LAZY)
    @BatchSize(size = 100)
    @JoinTable(name = "tbl_team_folders", joinColumns = @JoinColumn(name = "team_id"))
    @Attribute(
            title = {
                    @LStr("Папки"),
                    @LStr(lang = "en", value = "Folders")},
            example = {
                    @LStr("Команды поддержки в Екатеринбурге"),
                    @LStr(lang = "en", value = "Support teams in Chicago")},
            props = @Prop(name = "metaClassFqn", value = "folder$team"),
            type = "catalogItemSet")
    @Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
    private Set<FolderCatalogItem> folders = Sets.newHashSet();

    // Stored in column num_; it is optional and not unique. Its searchBoost of 2 raises its weight
    // in full-text search compared with fields left at the default boost.
    @Column(name = "num_", unique = false)
    @GenerationRule(value = "")
    @Attribute(
            editable = true,
            required = RequireType.NONE,
            unique = false,
            searchableForLicensed = true,
            searchAnalizer = "ftsNoAnalyzer",
            searchBoost = 2f,
            title = {
                    @LStr("Номер"),
                    @LStr(lang = "en", value = "Number")},
            example = {@LStr("12345")})
    private Long number;

    @Override
    public Set<FolderCatalogItem> getFolders()
    {
        return folders;
    }

    @Override
    public OU getHeadOU()
    {
        return headOU;
    }

    @Override
    public Employee getLeader()
    {
        return leader;
    }

    // For a new team this may return null, because members has no initializer.
    public Set<Employee> getMembers()
    {
        return members;
    }

    // getMetaClassId, getPrefixLoaderUUIDPrefix and the static getUUIDPrefix all return CLASS_ID,
    // so they cannot disagree.
    @Override
    public String getMetaClassId()
    {
        return CLASS_ID;
    }

    @Override
    public Long getNumber()
    {
        return number;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return CLASS_ID;
    }

    @Override
    public Set<Agreement> getRecipientAgreements()
    {
        return recipientAgreements;
    }

    // Replaces the set reference itself rather than its contents, so passing null makes getFolders
    // return null.
    public void setFolders(Set<FolderCatalogItem> folders)
    {
        this.folders = folders;
    }

    public void setHeadOU(OU headOU)
    {
        this.headOU = headOU;
    }

    public void setLeader(Employee leader)
    {
        this.leader = leader;
    }

    // Assigning a new set does not move membership in the database, because the owning side is
    // Employee.teams.
    public void setMembers(Set<Employee> members)
    {
        this.members = members;
    }

    @Override
    public void setNumber(Long number1)
    {
        this.number = number1;
    }

    public void setRecipientAgreements(Set<Agreement> recipientContracts)
    {
        this.recipientAgreements = recipientContracts;
    }
}
