/*
 * Converts stored XML strings to JAXB objects and back, using the jaxbPackage context path and an
 * XmlUtils helper, both set through setters before use. When extra schema resources are
 * configured, parsing and writing both receive them as Sources; otherwise deserialization uses the
 * validation handler, if one is set. A result that implements HasPassword has its password
 * decrypted after parsing, and a value that implements it is passed to encryption before writing,
 * both through EncryptionService.
 */
package ru.weldalix.core.server.metastorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.ValidationEventHandler;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.springframework.core.io.Resource;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.server.utils.XmlUtils;
import ru.weldalix.core.server.encryption.EncryptionService;
import ru.weldalix.core.shared.encryption.HasPassword;

public class JaxbStorageSerializer<T> implements StorageSerializer<T>
{
    private String jaxbPackage;
    private String metaStorageType;
    private XmlUtils xmlUtils;
    /**
     * Empty by default, which selects the schema-less parse and write branches.
     */
    private List<Resource> resources = Collections.emptyList();
    /**
     * Consulted only on the schema-less parse path and ignored once resources are non-empty.
     */
    private ValidationEventHandler handler;
    /**
     * Needed only for HasPassword values, since encryptPassword and decryptPassword call it only
     * for those.
     */
    protected EncryptionService encryptionService;

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public T deserialize(String value)
    {
        // The string is encoded with the UTF-8 charset constant, so the bytes the parser reads do
        // not depend on the platform default charset.
        InputStream stream = new ByteArrayInputStream(value.getBytes(StringUtilities.UTF8_CHARSET));
        T deserialzedValue = null;
        // Branch order: configured resources take precedence, then the handler, then a plain
        // parse.
        if (this.resources.isEmpty())
        {
            if (null == this.handler)
            {
                deserialzedValue = (T)this.xmlUtils.parseXml(stream, this.jaxbPackage);
            }
            else
            {
                deserialzedValue = (T)this.xmlUtils.parseXml(stream, this.jaxbPackage, this.handler);
            }
        }
        else
        {
            deserialzedValue = (T)this.xmlUtils.parseXml(stream, this.jaxbPackage, getSource());
        }
        // A null result or one that does not implement HasPassword fails the instanceof check and
        // is returned as parsed.
        decryptPassword(deserialzedValue);

        return deserialzedValue;
    }

    public ValidationEventHandler getHandler()
    {
        return this.handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType()
    {
        return this.metaStorageType;
    }

    /**
     * @return the xmlUtils
     */
    public XmlUtils getXmlUtils()
    {
        return this.xmlUtils;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String serialize(T value)
    {
        // Runs before toXml, so the password goes through EncryptionService before the value is
        // written.
        encryptPassword(value);

        // Unlike deserialize, this path never uses handler, even when one is set.
        if (this.resources.isEmpty())
        {
            return this.xmlUtils.toXml(value, this.jaxbPackage);
        }
        else
        {
            return this.xmlUtils.toXml(value, this.jaxbPackage, getSource());
        }
    }

    /**
     * @param encryptionService the encryptionService to set
     */
    public void setEncryptionService(EncryptionService encryptionService)
    {
        this.encryptionService = encryptionService;
    }

    public void setHandler(ValidationEventHandler handler)
    {
        this.handler = handler;
    }

    public void setJaxbPackage(String jaxbPackage)
    {
        this.jaxbPackage = jaxbPackage;
    }

    public void setMetaStorageType(String metaStorageType)
    {
        this.metaStorageType = metaStorageType;
    }

    /**
     * дополнительные xsd-файлы, которые нужно учитывать
     */
    public void setResources(List<Resource> resources)
    {
        this.resources = resources;
    }

    /**
     * @param xmlUtils
     *            the xmlUtils to set
     */
    public void setXmlUtils(XmlUtils xmlUtils)
    {
        this.xmlUtils = xmlUtils;
    }

    @SuppressWarnings("deprecation")
    /**
     * Проверяет, реализует ли value интерфейс {@link HasPassword} и если да, расшифровывает пароль
     */
    protected void decryptPassword(T value)
    {
        // A null value fails instanceof and is skipped.
        if (value instanceof HasPassword)
        {
            this.encryptionService.decryptPassword((HasPassword)value);
        }
    }

    @SuppressWarnings("deprecation")
    /**
     * Проверяет, реализует ли value интерфейс {@link HasPassword} и если да, шифрует пароль
     */
    protected void encryptPassword(T value)
    {
        if (value instanceof HasPassword)
        {
            this.encryptionService.encryptPassword((HasPassword)value);
        }
    }

    /**
     * Opens a fresh input stream for each resource on every call, producing one Source per
     * resource in list order; an IOException from any resource is rethrown as
     * MetaStorageException.
     */
    protected Source[] getSource()
    {
        try
        {
            Source[] result = new Source[this.resources.size()];

            for (int i = 0; i < this.resources.size(); i++)
            {
                result[i] = new StreamSource(this.resources.get(i).getInputStream());
            }
            return result;
        }
        catch (IOException e)
        {
            throw new MetaStorageException(e);
        }
    }
}
