/*
 * Carries the logo settings for the login page and adds nothing beyond its own XML root element.
 * Equality comes from LogoSettings, whose class check keeps it unequal to a ThemeLogoSettings with
 * the same values.
 */
package ru.weldalix.core.shared.interfacesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Настройки логотипа страницы логина.
 *
 */
@XmlType(name = "LoginLogoSettings")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name="loginLogoSettings")
public class LoginLogoSettings extends LogoSettings
{

	private static final long serialVersionUID = -1711244098988123753L;

	public LoginLogoSettings()
	{	
	}
	
	public LoginLogoSettings(String logoUuid, boolean isLogoStandart)
	{
		super(logoUuid, isLogoStandart);
	}
	
}
