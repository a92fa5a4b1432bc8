/*
 * Hibernate entity for one favorite page of one user, stored in table tbl_sys_favoritesstorage
 * with the page URL, its title, the saving user's UUID and an operator flag. Instances are kept in
 * Hibernate's second-level cache with transactional concurrency, and their UUID prefix comes from
 * PREFIX.
 */
package ru.weldalix.core.server.metastorage.impl.favorites;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.UUIDIdentifiableBase;
import ru.weldalix.core.server.metastorage.impl.AbstractStorageValue;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.ITitled;

/**
 * Обеспечивает хранение состояний для объектной страницы с избранным и фаворитами
 */
@Entity
@Table(name = "tbl_sys_favoritesstorage")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(FavoritesStorageValue.PREFIX)
public class FavoritesStorageValue extends UUIDIdentifiableBase implements AbstractStorageValue, ITitled
{

    private static final long serialVersionUID = 5526490037625083156L;
    /**
     * UUID префикс избранных страниц
     */
    public static final String PREFIX = "favoritesStorage";
    /** Название сохраняемой страницы */
    @Column(name = "title", nullable = false)
    private String title;
    /** Юзер, который сохранил страницу */
    @Column(name = "authorUuid", nullable = false)
    @Index(name = "idx_favoritesstorage_author")
    private String authorUuid;
    /** Операторский или нет */
    @Column(name = "operator")
    private boolean operator;
    /** URL сохранённой страницы */
    @Column(name = "value", nullable = false)
    @Type(type = "text")
    private String value;

    /** Получить uuid юзера, который сохранил страницу */
    public String getAuthorUuid()
    {
        // The author column is indexed because the DAO filters and groups rows by author.
        return authorUuid;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        // Returns the same PREFIX that the UUIDPrefix annotation on the class names.
        return PREFIX;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getType()
    {
        return "";
    }

    @Override
    public String getValue()
    {
        // The URL column uses Hibernate's text type, so its length is not held to a short varchar
        // limit.
        return value;
    }

    /** Получить, операторский или нет */
    public boolean isOperator()
    {
        // The flag is set only when a row is created; the DAO's update path leaves it as first
        // saved.
        return operator;
    }

    public void setAuthorUuid(String authorUuid)
    {
        // The DAO calls these setters when it builds a new row; title, author and URL columns are
        // non-null, so each must be set before the entity is saved.
        this.authorUuid = authorUuid;
    }

    public void setOperator(boolean operator)
    {
        this.operator = operator;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
