package ru.weldalix.advimport.shared.config.datasource;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.advimport.shared.connect.LDAPConnection;
import ru.weldalix.commons.shared.utils.StringUtilities;

/**
 * Конфигурационный класс описывающий данные полученные LDAP запросом
 */
@XmlType(name = "LdapDataSource", propOrder =
{"rootElements", "importTags", "allowedPostfixes", "ignoredPostfixes", "searchFilter"})
@XmlAccessorType(XmlAccessType.PROPERTY)
public class LdapDataSource extends ConnectionDataSource<LDAPConnection>
{
	// Column names used for the parent reference and the login in LDAP rows.
	public static final String PARENT_ID_COLUMN = "parent";
	public static final String LOGIN_COLUMN = "login";
	/** Домен, к которому следует подключиться */
	private String domain;
	/** Признак добавления корневого элемента */
	private Boolean importRoot = false;
	/** Признак необходимости использования полного домена для подключения */
	private Boolean fullDomain = false;
	/** Проверка пользователей на отключенность */
	private Boolean checkUserDisabled = false;
	/** Все разрешенные теги */
	private ArrayList<String> importTags;
	/** Разрешенные словоизменения логина пользователя */
	private ArrayList<String> allowedPostfixes;
	/** Игнорируемые словоизменения логина пользователя */
	private ArrayList<String> ignoredPostfixes;
	/** Фильтр LDAP */
	private String searchFilter;
	/** Все корневые LDAP элементы */
	private ArrayList<String> rootElements;

	/** Заглушка, возвращаемая, если подключение задано не объектом LDAP подключения */
	private transient LDAPConnection fakeConnection = new LDAPConnection();

	/**
	 * Разрешенные словоизменения логина пользователя
	 */
	@XmlElement(name = "allowed-postfix", required = false)
	public List<String> getAllowedPostfixes()
	{
		if (null == allowedPostfixes)
		{
			allowedPostfixes = new ArrayList<String>();
		}
		return allowedPostfixes;
	}

	/**
	 * Домен, к которому следует подключиться
	 */
	@XmlAttribute(name = "domain", required = false)
	public String getDomain()
	{
		return domain;
	}

	/**
	 * Игнорируемые словоизменения логина пользователя
	 */
	@XmlElement(name = "ignored-postfix", required = false)
	public List<String> getIgnoredPostfixes()
	{
		if (null == ignoredPostfixes)
		{
			ignoredPostfixes = new ArrayList<String>();
		}
		return ignoredPostfixes;
	}

	/**
	 * Все разрешенные теги, по которым идет импорт
	 */
	@XmlElement(name = "import-tag", required = true)
	public List<String> getImportTags()
	{
		if (null == importTags)
		{
			importTags = new ArrayList<String>();
		}
		return importTags;
	}

	/**
	 * Класс LDAP подключения
	 */
	@XmlTransient
	public LDAPConnection getLDAPConnection()
	{
		// Reads the field through the getter; returns null when the connection is configured as a
		// code string.
		connection = getConnection();
		return connection instanceof LDAPConnection ? (LDAPConnection) connection : null;
	}

	/**
	 * Пароль для подключения
	 */
	@Deprecated
	@XmlAttribute(name = "passwd")
	public String getPasswd()
	{
		// A deprecated attribute that always reads as null; the password goes into the connection
		// object instead.
		return null;
	}

	/**
	 * Все корневые LDAP элементы
	 */
	@XmlElement(name = "root-element", required = true)
	public List<String> getRootElements()
	{
		if (null == rootElements)
		{
			rootElements = new ArrayList<String>();
		}
		return rootElements;
	}

	/**
	 * Фильтр поиска LDAP
	 */
	@XmlElement(name = "filter", required = false)
	public String getSearchFilter()
	{
		if (StringUtilities.isEmptyTrim(searchFilter))
		{
			// A blank or whitespace-only filter falls back to a filter matching user persons or
			// organizational units.
			return "(|(&(objectClass=user)(objectCategory=person))(objectClass=organizationalUnit))";
		}
		return searchFilter;
	}

	/**
	 * Признак проверки пользователей на отключенность
	 */
	@XmlAttribute(name = "check-user-disabled")
	public Boolean isCheckUserDisabled()
	{
		// Boolean flags default to false but can be set to null, so unboxing them may throw.
		return checkUserDisabled;
	}

	/**
	 * Признак необходимости использования полного домена для подключения
	 */
	@XmlAttribute(name = "full-domain", required = false)
	public Boolean isFullDomain()
	{
		return fullDomain;
	}

	/**
	 * Признак добавления корневого элемента
	 */
	@XmlAttribute(name = "import-root", required = false)
	public Boolean isImportRoot()
	{
		return importRoot;
	}

	/**
	 * Установить признак проверки пользователей на отключенность
	 */
	public void setCheckUserDisabled(Boolean checkUserDisabled)
	{
		this.checkUserDisabled = checkUserDisabled;
	}

	/**
	 * Установить домен, к которому следует подключиться
	 */
	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	/**
	 * Установить признак необходимости использования полного домена для подключения
	 */
	public void setFullDomain(Boolean fullDomain)
	{
		this.fullDomain = fullDomain;
	}

	/**
	 * Установить признак добавления корневого элемента
	 */
	public void setImportRoot(Boolean importRoot)
	{
		this.importRoot = importRoot;
	}

	/**
	 * Установить пароль для подключения
	 */
	public void setPasswd(String passwd)
	{
		ensureConnection().setPassword(passwd);
	}

	/**
	 * Установить фильтр поиска LDAP
	 */
	public void setSearchFilter(String searchFilter)
	{
		this.searchFilter = searchFilter;
	}

	// The new connection is stored in the field directly, not through setConnection, so the
	// dataSourceConnection bookkeeping is skipped.
	@Override
	protected LDAPConnection ensureConnection()
	{
		connection = getConnection();
		if (connection == null)
		{
			connection =  new LDAPConnection();
		}
		// When the connection is a code string, the value is written to a throwaway object and has
		// no effect on the configuration.
		return connection instanceof LDAPConnection ? (LDAPConnection)connection : fakeConnection;
	}

}
