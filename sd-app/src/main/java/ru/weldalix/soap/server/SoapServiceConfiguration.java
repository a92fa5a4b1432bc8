/*
 * Holds SOAP settings read from ru.weldalix.soap.* properties: three numeric limits, plus the
 * names of the script modules and functions used for templating and signing. The numeric getters
 * substitute a built-in default whenever the configured value is zero or negative.
 */
package ru.weldalix.soap.server;

import javax.inject.Singleton;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Singleton
public class SoapServiceConfiguration
{
    @Value("${ru.weldalix.soap.max-file-size-bytes}")
    private long maxFileSizeBytes;

    /**
     * Used when max-file-size-bytes is zero or negative.
     */
    private long DEFAULT_MAX_SIZE = 4718592;

    /**
     * The property keys spell "ojects" as written, so configuration files must use the same
     * spelling.
     */
    @Value("${ru.weldalix.soap.max-find-ojects}")
    private int maxFindObjects;
    private static final int DEFAULT_MAX_FIND_OBJECTS = 5000;

    @Value("${ru.weldalix.soap.max-ojects-in-attr-value}")
    private int maxObjsInAttrValue;
    private static final int DEFAULT_MAX_OBJS_IN_ATTR_VALUE = 500;

    /**
     * Spring injects the property value after construction, replacing the empty-string
     * initializer.
     */
    @Value("${ru.weldalix.soap.signature-module}")
    private String signatureModule = "";

    @Value("${ru.weldalix.soap.templates-module}")
    private String templatesModule = "";

    @Value("${ru.weldalix.soap.verify-method}")
    private String verifyMethod = "";

    @Value("${ru.weldalix.soap.sign-method}")
    private String signMethod = "";

    @Value("${ru.weldalix.soap.transform-header-method}")
    private String transformHeaderMethod = "";

    @Value("${ru.weldalix.soap.transform-body-method}")
    private String transformBodyMethod = "";

    public long getMaxFileSizeBytes()
    {
        if (maxFileSizeBytes <= 0)
        {
            return DEFAULT_MAX_SIZE;
        }
        return maxFileSizeBytes;
    }

    public int getMaxFindObjects()
    {
        // For example, max-find-ojects=0 or -1 yields 5000, while 200 yields 200.
        if (maxFindObjects <= 0)
        {
            return DEFAULT_MAX_FIND_OBJECTS;
        }
        return maxFindObjects;
    }

    /**
     * Falls back to 500 for a zero or negative value.
     */
    public int getMaxObjsInAttrValue()
    {
        if (maxObjsInAttrValue <= 0)
        {
            return DEFAULT_MAX_OBJS_IN_ATTR_VALUE;
        }
        return maxObjsInAttrValue;
    }

    public String getSignatureModule()
    {
        return signatureModule;
    }

    public String getSignMethod()
    {
        return signMethod;
    }

    public String getTemplatesModule()
    {
        return templatesModule;
    }

    public String getTransformBodyMethod()
    {
        return transformBodyMethod;
    }

    public String getTransformHeaderMethod()
    {
        return transformHeaderMethod;
    }

    public String getVerifyMethod()
    {
        return verifyMethod;
    }

}
