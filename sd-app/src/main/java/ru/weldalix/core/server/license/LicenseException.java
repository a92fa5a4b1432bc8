/*
 * Licensing error that carries a message code and one argument alongside its text; the
 * two-argument constructor uses the code as the message, while the three-argument one takes an
 * already localized message.
 */
package ru.weldalix.core.server.license;

import ru.weldalix.commons.shared.FxException;

/**
 * Исключение при лицензировании. 
 */
public class LicenseException extends FxException
{
    private static final long serialVersionUID = -4747620552155603328L;

    /**
     * Factory for the superuser-limit error; the parameter becomes the argument, and
     * LicenseChecker passes null here.
     */
    public static LicenseException NO_MORE_SUPER_PERSON_LICENSES(String parameter)
    {
        return new LicenseException("NoMoreSuperPersonLicenses", parameter);
    }

    private String code;
    private String argument;

    protected LicenseException(String message, String code, String argument)
    {
        super(message);
        this.code = code;
        this.argument = argument;
    }
    
    protected LicenseException(String code, String argument)
    {
        super(code);
        this.code = code;
        this.argument = argument;
    }
    public String getArgument()
    {
        return argument;
    }

    public String getCode()
    {
        return code;
    }
}
