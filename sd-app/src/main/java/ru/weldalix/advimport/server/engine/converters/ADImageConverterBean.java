/*
 * Turns an incoming value into a file attribute value. The value's string form is decoded to bytes
 * by the injected ADImageDecoder. The result is either a new single FileDto or, when nothing has
 * changed, the object's current files. Factory builds the bean from an ADImageConverter config,
 * and ConverterFactoryBean then autowires storage, accessor and decoder, all of which convert
 * needs. Comparing with the stored file reads its bytes through FileContentStorage and checks its
 * title, so an unchanged image is not replaced on repeated imports.
 */
package ru.weldalix.advimport.server.engine.converters;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Component;

import ru.weldalix.advimport.server.engine.Item;
import ru.weldalix.advimport.shared.config.Attribute;
import ru.weldalix.advimport.shared.config.converters.ADImageConverter;
import ru.weldalix.advimport.shared.config.converters.ConverterConfig;
import ru.weldalix.advimport.shared.config.converters.decoders.ADImageDecoder;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.store.FileDto;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Конвертер для изображения AD
 */
public class ADImageConverterBean extends ConverterBeanBase<Object>
{
    /**
     * Фабрика
     */
    @Component
    public static class Factory extends AbstractConverterBeanFactory<Object, ADImageConverter>
    {
        public Factory()
        {
            // No attribute type codes are passed, so canConvert(AttributeType) is always false and
            // this converter is chosen only through an ADImageConverter config.
            super(ADImageConverter.class);
        }

        @Override
        public Converter<Object> create(AttributeType type)
        {
            return new ADImageConverterBean(type);
        }

        @Override
        public Converter<Object> create(ConverterConfig conf)
        {
            return new ADImageConverterBean((ADImageConverter)conf);
        }
    }

    /**
     * Ридер содержимого файлов Noframework
     */
    @Inject
    FileContentStorage storage;

    /**
     * Доступ к аттрибутам NF
     */
    @Inject
    AccessorHelper accessor;

    /**
     * Конвертер из a.d в byte
     */
    @Inject
    ADImageDecoder decoder;

    /**
     * Конфиг конвертера
     */
    private ADImageConverter conf;

    /**
     * Конструктор
     * @param conf конфиг
     */
    public ADImageConverterBean(ADImageConverter conf)
    {
        this.conf = conf;
    }

    /**
     * Конструктор
     * @param type атрибуит
     */
    public ADImageConverterBean(AttributeType type)
    {
    }

    @Override
    public Object convert(Object value, Item item, IUUIDIdentifiable object, Attribute attr)
    {
        // A null value keeps the object's current files unless the config asks to erase them. With
        // no object, getOldValue also yields null.
        if(null == value)
            return conf.isEraseOld() ? null : getOldValue(object, attr);
        byte[] newContent = decoder.decode(value.toString(), conf.getDecoder());
        // Without a target object there is nothing to compare against, so a new file value is
        // always built.
        if(null == object)
            return getNewValue(newContent);
        Collection<File> oldFiles = getOldValue(object, attr);
        // The old value is kept only when there is exactly one old file whose bytes and title both
        // match. For example, one file with equal content but another title, or two old files,
        // lead to a new value.
        if(ObjectUtils.isEmpty(oldFiles) || oldFiles.size() > 1
           || !contentEquals(oldFiles.iterator()
                   .next(), newContent)
           || !titleEquals(oldFiles.iterator()
                   .next(), conf.getTitle()))
            return getNewValue(newContent);
        return oldFiles;
    }

    Object getNewValue(byte[] content)
    {
        FileDto dto = new FileDto();
        dto.setTitle(conf.getTitle());
        dto.getContent()
                .setValue(content);
        dto.setMimeType(conf.getMimeType());

        // Wrapped in a one-element set because the attribute holds a collection of files.
        return Collections.singleton(dto);
    }

    private boolean contentEquals(File oldFile, byte[] newContent)
    {
        try
        {
            try (InputStream newStream = new ByteArrayInputStream(newContent);
                    InputStream oldStream = storage.getContent(oldFile))
            {
                return IOUtils.contentEquals(newStream, oldStream);
            }
        }
        catch(Exception e)
        {
            // Any failure while reading either stream counts as a mismatch, so the new content
            // replaces the old file instead of aborting the import.
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private Collection<File> getOldValue(IUUIDIdentifiable object, Attribute attr)
    {
        if(null == object)
            return null;
        // The attribute is read by name, and the unchecked cast assumes it holds a collection of
        // File.
        return (Collection<File>)accessor.getAttributeValue(object, attr.getName());
    }

    private boolean titleEquals(File oldFile, String newTitle)
    {
        if(null == oldFile)
            return false;
        return StringUtilities.equals(newTitle, oldFile.getTitle());
    }

}
