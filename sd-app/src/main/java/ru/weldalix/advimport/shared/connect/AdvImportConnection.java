/*
 * Common base for data-source connection settings that JAXB reads from and writes to XML and that
 * GWT RPC can send. Code, title, user, password and the encryption flag are attributes, while the
 * URL is the element text. The see-also list lets JAXB handle the LDAP and SQL subclasses through
 * this type. Identity rests on the code alone, within one concrete class.
 */
package ru.weldalix.advimport.shared.connect;

import com.google.gwt.user.client.rpc.IsSerializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.encryption.HasPassword;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;

/**
 * Класс коннекта - параметры для подключения к источнику данных
 * (логин, пароль)
 */
@XmlType(name = "connection", propOrder = {"code", "title", "url", "username", "password", "passwordEncrypted"})
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlSeeAlso({LDAPConnection.class, SQLConnection.class})
public abstract class AdvImportConnection implements HasCodeAndTitle, HasPassword, IsSerializable
{
	private String code;
	private String title;
	private String url;
	private String username;
	private String password;
	// Boxed, so an absent attribute stays null; the getter reads null as false.
	private Boolean passwordEncrypted;

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		// Objects of different concrete classes are never equal, so an LDAP and an SQL connection
		// with the same code stay distinct.
		if (obj == null || getClass() != obj.getClass()) return false;
		return ObjectUtils.equals(getCode(), ((HasCode) obj).getCode());
	}

	@Override
	@XmlAttribute(name = "code")
	public String getCode()
	{
		return code;
	}

	@Override
	@XmlAttribute(name = "password")
	public String getPassword()
	{
		return password;
	}

	@Override
	@XmlAttribute(name = "title")
	public String getTitle()
	{
		return title;
	}

	@XmlValue
	public String getUrl()
	{
		return url;
	}

	@XmlAttribute(name = "user")
	public String getUsername()
	{
		return username;
	}

	@Override
	public int hashCode()
	{
		// Hashes only the code, matching equals; a null code gives 0.
		String code = getCode();
		return code == null ? 0 : code.hashCode();
	}

	@Override
	@XmlAttribute(name = "passwordEncrypted")
	public boolean isPasswordEncrypted()
	{
		// Boolean.TRUE.equals maps both null and false to false, so a connection loaded without
		// the attribute reports false.
		return Boolean.TRUE.equals(passwordEncrypted);
	}

	/**
	 * Код подключения. Должен быть уникален
	 * @param code
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	@Override
	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public void setPasswordEncrypted(boolean passwordEncrypted)
	{
		this.passwordEncrypted = passwordEncrypted;
	}

	/**
	 * Опциональное наименование подключения для показа в пользовательском интерфейсе
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * URL подключения
	 * @param url
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}
}
