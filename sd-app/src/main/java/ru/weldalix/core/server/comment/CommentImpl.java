/*
 * A Hibernate entity stored in tbl_comment that holds a comment's text, author, creation date,
 * privacy flag and the UUID of the object it is attached to, along with bookkeeping for copies.
 * Class annotations register it as a metaclass without cases, cache it transactionally and group
 * four attributes as system attributes. The source attribute carries a dependency that binds the
 * delete operation to DeleteAction. Getters and setters expose the fields through the Comment
 * interface. The copy flags are stored as nullable Boolean columns and read back as primitive
 * booleans that treat null as false.
 */
package ru.weldalix.core.server.comment;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Proxy;
import org.hibernate.annotations.Tuplizer;
import org.hibernate.annotations.Type;

import ru.weldalix.core.server.bo.AbstractSystemObject;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.dependencies.DeleteAction;
import ru.weldalix.core.server.flex.spi.FlexPojoEntityTuplizer;
import ru.weldalix.core.server.objectloader.UUIDPrefix;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.server.annotations.Attribute;
import ru.weldalix.metainfo.server.annotations.Dependence;
import ru.weldalix.metainfo.server.annotations.Dependencies;
import ru.weldalix.metainfo.server.annotations.Group;
import ru.weldalix.metainfo.server.annotations.Groups;
import ru.weldalix.metainfo.server.annotations.LStr;
import ru.weldalix.metainfo.server.annotations.Metaclass;
import ru.weldalix.metainfo.server.annotations.RequireType;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Proxying is disabled, so loads return CommentImpl instances themselves. The UUID prefix and the
 * metaclass id both come from CLASS_ID.
 */
@Entity
@Proxy(lazy = false)
@DiscriminatorValue("-")
@DiscriminatorFormula("'.'")
@Tuplizer(impl = FlexPojoEntityTuplizer.class)
@Table(name = "tbl_comment")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.TRANSACTIONAL)
@UUIDPrefix(CommentImpl.CLASS_ID)
@Metaclass(id = CommentImpl.CLASS_ID, withCase = false, title = {@LStr("\u041a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u0439"),
        @LStr(lang = "en", value = "Comment")})
@Groups(@Group(title = @LStr("\u0421\u0438\u0441\u0442\u0435\u043c\u043d\u044b\u0435 \u0430\u0442\u0440\u0438\u0431\u0443\u0442\u044b"), code = "system", attrs = {
        "creationDate", "text", "author", "private"}))
public class CommentImpl extends AbstractSystemObject implements Comment
{
    // Returns the same literal as CLASS_ID. If the two diverged, the loader prefix and the
    // metaclass id would no longer match.
    public static String getUUIDPrefix()
    {
        return "comment";
    }

    // This must stay a compile-time constant, because the class annotations reference it.
    public static final String CLASS_ID = "comment";
    @Column(name = "creation_date")
    @Attribute(editable = false, title = {@LStr("\u0414\u0430\u0442\u0430 \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u044f"),
            @LStr(lang = "en", value = "Creation date")}, type = "dateTime")
    private Date creationDate;
    // Persisted through a custom text type and required at the system level. getDescription
    // returns this same text.
    @Column(name = "text")
    @Type(type = "ru.weldalix.core.server.hibernate.type.FlexTextType")
    @Attribute(required = RequireType.SYSTEM_REQUIRED, title = {@LStr("\u0422\u0435\u043a\u0441\u0442"),
            @LStr(lang = "en", value = "Text")}, example = {
                    @LStr("\u0422\u0435\u043a\u0441\u0442 \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u044f"), @LStr(
                            lang = "en", value = "Text of comment")}, type = "richtext")
    private String text;

    // Fetched lazily and may be null. The event operations show a superuser label when no author
    // is set.
    @ManyToOne(targetEntity = Employee.class, fetch = FetchType.LAZY)
    @Attribute(editable = false, title = {@LStr("\u0410\u0432\u0442\u043e\u0440"),
            @LStr(lang = "en", value = "Author")})
    @Index(name = "idx_comment_author")
    private Employee author;

    // The field is named _private because private is a Java keyword. The system group lists the
    // attribute as "private", which is the code that CommentDtoMapper hides.
    @Column(name = "privateFlag")
    @Attribute(title = {@LStr("\u041f\u0440\u0438\u0432\u0430\u0442\u043d\u044b\u0439"),
            @LStr(lang = "en", value = "Private")}, type = "bool")
    private boolean _private;

    // Holds the owning object's UUID as a plain string column rather than a relation, and the
    // column is not nullable. The index supports lookups of comments by source.
    @Column(name = "sourceUUID", nullable = false)
    @Attribute(editable = false, type = "uuid", title = {@LStr("\u0418\u0441\u0442\u043e\u0447\u043d\u0438\u043a \u043a\u043e\u043c\u043c\u0435\u043d\u0442\u0430\u0440\u0438\u044f"),
            @LStr(lang = "en", value = "Comment source")})
    @Dependencies(@Dependence(operationId = "delete", action = DeleteAction.class))
    @Index(name = "idx_comment_source")
    private String source;

    // Initialized to false for new instances. A null column value is still read as false by
    // getIsCopy.
    @Column(name = "is_copy")
    @Attribute(title = {@LStr("\u041a\u043e\u043f\u0438\u044f"), @LStr(
            lang = "en", value = "Copy")}, type = "bool", defaultValue = false, editable = false)
    private Boolean isCopy = false;

    @Column(name = "has_copyes")
    @Attribute(title = {@LStr("\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d"), @LStr(
            lang = "en", value = "Copied")}, type = "bool", defaultValue = false, editable = false)
    private Boolean hasCopyes = false;

    // Holds a UUID as a string rather than a foreign key, so no database constraint ties it to an
    // existing object.
    @Column(name = "copied_to_from")
    @Attribute(editable = false, type = "uuid", title = {@LStr("\u0421\u043a\u043e\u043f\u0438\u0440\u043e\u0432\u0430\u043d \u0438\u0437/\u0432"),
            @LStr(lang = "en", value = "Copied from/to")})
    private String copiedToFrom;

    @Override
    public Employee getAuthor()
    {
        return author;
    }

    @Override
    public String getCopiedToFrom()
    {
        return copiedToFrom;
    }

    @Override
    public Date getCreationDate()
    {
        return creationDate;
    }

    @Override
    public String getDescription()
    {
        // Exposes the comment text as the description, identical to getText.
        return text;
    }

    @Override
    public boolean getHasCopyes()
    {
        // Boolean.TRUE.equals turns null into false, so callers never receive a null.
        return Boolean.TRUE.equals(hasCopyes);
    }

    @Override
    public boolean getIsCopy()
    {
        return Boolean.TRUE.equals(isCopy);
    }

    @Override
    public ClassFqn getMetaClass()
    {
        // The same metaclass is returned for every instance, because comments have no cases.
        return Constants.Comment.FQN;
    }

    @Override
    public String getPrefixLoaderUUIDPrefix()
    {
        return getUUIDPrefix();
    }

    @Override
    public String getSource()
    {
        return source;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public boolean isPrivate()
    {
        return _private;
    }

    @Override
    public void setAuthor(Employee authorDO)
    {
        this.author = authorDO;
    }

    @Override
    public void setCopiedToFrom(String copiedToFrom)
    {
        this.copiedToFrom = copiedToFrom;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    @Override
    public void setHasCopyes(boolean hasCopies)
    {
        // Autoboxing stores a non-null Boolean, so after this call the field can no longer be
        // null.
        this.hasCopyes = hasCopies;
    }

    @Override
    public void setIsCopy(boolean isCopy)
    {
        this.isCopy = isCopy;
    }

    public void setPrivate(boolean isPrivate)
    {
        this._private = isPrivate;
    }

    @Override
    public void setSource(String source)
    {
        this.source = source;
    }

    public void setText(String text)
    {
        this.text = text;
    }
}
