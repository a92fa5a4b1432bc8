/*
 * Creates one or more copies of an existing object. It reads those attribute values of the source
 * object that the user may view and edit into a property map. It keeps the editable, non-link,
 * non-unique values, then creates each copy with them and with the source object's files. Unique
 * string attributes get a timestamp-and-index suffix on each copy, while other unique, link and
 * permission-restricted attributes are skipped and their titles are reported back. Each copy is
 * created and gets its files in its own new transaction, so copies made before a failure remain,
 * and the response lists them with the skipped titles.
 */
package ru.weldalix.core.server.dispatch;

import static ru.weldalix.metainfo.shared.Constants.LINK_ATTRIBUTE_TYPES;
import static ru.weldalix.metainfo.shared.Constants.NOT_EDITABLE_ATTRIBUTE_TYPES;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.apache.commons.io.IOUtils;
import org.hibernate.SessionFactory;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.CommonUtils;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.ICoreBO;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.filestorage.File;
import ru.weldalix.core.server.filestorage.FileContentStorage;
import ru.weldalix.core.server.filestorage.FileDao;
import ru.weldalix.core.server.mail.impl.FileDataSource;
import ru.weldalix.core.server.mapper.MappingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.util.SQLExceptionUtils;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.core.shared.dispatch.CopyObjectAction;
import ru.weldalix.core.shared.dispatch.CopyObjectResponse;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.StringAttributeType;

/**
 * Обработчик копирования объекта
 * 
 */
@Component
public class CopyObjectActionHandler extends TransactionalActionHandler<CopyObjectAction, CopyObjectResponse>
{
    @Inject
    MetainfoService metainfoService;

    @Inject
    CommonUtils commonUtils;
    
    @Inject
    AccessorHelper accessorHelper;

    @Inject
    IPrefixObjectLoaderService prefixLoaderService;
    
    @Inject
    AuthorizationRunnerService authorizeRunner;
    
    @Inject
    AuthorizationService authorizeService;

    @Inject
    DaoFactory daoFactory;

    @Inject
    FileContentStorage fileStorage;

    @Inject
    PlatformTransactionManager txManager;
    
    @Inject
    net.customware.gwt.dispatch.server.Dispatch dispatch;
    
    @Inject
    MappingService mapperService;
    
    /**
     * Соединение с нашей БД.
     */
    @Inject
    @Named("sessionFactory")
    SessionFactory sessionFactory;
    
    /**
     * Предикат отбирающий атрибуты, для которых значения не пустые.
     *
     */
    private class NotNullValuePredicate implements Predicate<Attribute>
    {
        IUUIDIdentifiable object;

        public NotNullValuePredicate(IUUIDIdentifiable object)
        {
            this.object = object;
        }

        @Override
        public boolean apply(Attribute input)
        {
            // A null attribute fails fast with NullPointerException. The value is read without a
            // permission check, so attributes hidden from the user still pass here; permissions
            // are applied separately by the caller.
            Preconditions.checkNotNull(input);
            return null != accessorHelper.getAttributeValueWithoutPermission(object, input.getCode());
        }
    }

    /** стринго-атрибуты, поддерживающие автоматическую вставку суффикса при копировании */
    private static final List<String> STRING_ATTRIBUTE_TYPES = Arrays.asList("string", "text", "richtext");
    /** формат для суффикса, добавляемого к атрибутам*/
    private static final DateTimeFormatter DATETIME_FORMATTER = DateTimeFormat.forPattern("YYMMddHHmmss");
    
    /**
     * Registers the action class this handler serves with the dispatch base class.
     */
    public CopyObjectActionHandler()
    {
        super(CopyObjectAction.class);
    }

    /**
     * Reads the source values in two steps. First, attributes with a non-null value are selected.
     * Then only those the user may both view and edit, or that are not editable, are mapped into a
     * DTO whose properties feed the copy.
     */
    @Override
    public CopyObjectResponse executeInTransaction(CopyObjectAction action, ExecutionContext context)
            throws DispatchException
    {
        ICoreBO object = prefixLoaderService.get(action.getUUID());
        SimpleDtObject dtObject = new SimpleDtObject();
        Set<String> propsToTransform = Sets.newHashSet();
        // Collections2.filter gives a lazy view, so the predicate runs while the loop below
        // iterates it.
        Collection<Attribute> attributes = Collections2.filter(metainfoService.getMetaClass(object).getAttributes(),
                new NotNullValuePredicate(object));
        for (Attribute attr : attributes)
        {
            boolean hasViewPerm = authorizeService.hasAttrPermission(object, attr.getCode(), false);
            boolean hasEditPerm = authorizeService.hasAttrPermission(object, attr.getCode(), true);
            // Reads as !editable || (view && edit). Boolean.FALSE.equals treats a null isEditable
            // as editable, so such attributes also need both permissions.
            if (Boolean.FALSE.equals(attr.isEditable()) || hasViewPerm && hasEditPerm)
                propsToTransform.add(attr.getCode());
        }
        // Only the selected codes are mapped into dtObject, so properties below holds just those
        // values.
        mapperService.transform(object, dtObject, new DtoProperties(null, propsToTransform));
        MapProperties properties = new MapProperties((IProperties)dtObject);
        
        // A set, so an attribute reported both by getPropertiesToCopy and by getNotCopiedAttrs
        // appears once.
        HashSet<String> notCopiedAttributesTitles = Sets.newHashSet();
        // Declared outside the try, so the error response can still report the copies already
        // committed.
        HashSet<String> createdObjects = Sets.newHashSet();
        MapProperties propsToCopy;
        try
        {
            // The target class comes from the action, and its metaclass decides which property
            // names are kept and how long unique strings may be.
            ClassFqn fqn = action.getFqn();            
            MetaClass metaClass = metainfoService.getMetaClass(fqn);
            
            // Загружаем исходный объект
            String uuid = action.getUUID();
            ICoreBO obj = (ICoreBO)prefixLoaderService.load(uuid);

            /* Добавляем в множество стринго-атрибутов, которые нуждаются в добавлении суффикса в конце, 
            все поля, которые поддерживают автоматическую вставку суффикса при копировании */
            Set<String> stringUniqueProps = Sets.newHashSet();
            // Splits the read properties three ways: plain values go into propsToCopy, unique
            // string ones into stringUniqueProps, and other unique ones into
            // notCopiedAttributesTitles.
            propsToCopy = getPropertiesToCopy(properties, notCopiedAttributesTitles, metaClass, stringUniqueProps, action.getTitle());
            // Adds the link and permission-restricted attributes that hold a value on the source
            // object.
            notCopiedAttributesTitles.addAll(getNotCopiedAttrs(metaClass, obj));
            
            // Загружаем файлы исходного объекта
            FileDao dao = (FileDao)daoFactory.get(Constants.File.FQN);
            // Files attached to the source object, looked up by its UUID.
            Collection<File> files = dao.get(obj.getUUID(), null);
            // Contents are read once, before any copy exists, and every copy attaches the same
            // bytes. A read failure lands in the catch block with no copies made.
            Map<String, byte[]> filesContent = prepareFilesContent(files);
            // Computed once, so all copies share one timestamp and differ only by the index added
            // later. The postfix is a space, twelve digits from two-digit year to seconds, and a
            // dash: 14 characters before the index.
            String postfixForStringUniqueAttrs = " " + DATETIME_FORMATTER.print(new DateTime(new Date())) + "-" ;
            // Indexes run from 1 to getNumberOfCopies inclusive; a count of zero or less creates
            // nothing and returns an empty result.
            for (int i = 1; i <= action.getNumberOfCopies(); i++)
            {
                // Подготавливаем свойства, которые нужно подставить для создания уникальных стринго-атрибутов
                setPropsForUniqueStringAttrs(metaClass, properties, stringUniqueProps, propsToCopy, i, postfixForStringUniqueAttrs);
                
                // These flags travel with the properties into commonUtils.create for every copy.
                propsToCopy.setProperty("skipRequiredValidation", true);
                propsToCopy.setProperty("skipDefaultValues", true);
                
                // Each call commits on its own, so a later failure does not undo copies already
                // added to createdObjects.
                createdObjects.add(createObjectCopy(fqn, propsToCopy, files, filesContent));
            }

            // The created count equals the number of collected UUIDs.
            return new CopyObjectResponse(createdObjects.size(), notCopiedAttributesTitles, createdObjects);
        }
        catch(Exception e)
        {
            // Database exceptions first go to throwIfDatabaseException, which may rethrow them.
            // Any other failure becomes a normal response carrying the copies made so far and the
            // error message.
            SQLExceptionUtils.throwIfDatabaseException(e);
            return new CopyObjectResponse(createdObjects.size(), notCopiedAttributesTitles,
                                          createdObjects, e.getMessage());
        } 
    }
    
	/**
	 * Appends the postfix, first cutting the value so that value plus postfix fits exactly
	 * maxLength when they would exceed it. Example: maxLength 20, a 10-character value and a
	 * 15-character postfix for index 1 give 25 > 20, so the value is cut to 5 characters and the
	 * result has 20.
	 */
	private String addPostfixToAttrValue(String attrValue, String postfix, int maxLength)
	{
		int postfixLength = postfix.length();
		int propertyValueLength = attrValue.length();
		int sumLength = postfixLength + propertyValueLength;

		if (sumLength > maxLength) {
            attrValue = attrValue.substring(0, maxLength - postfixLength);
        }
        attrValue = attrValue + postfix;
		return attrValue;
	}

	/**
	 * Creates one copy under PROPAGATION_REQUIRES_NEW, which suspends the caller's transaction and
	 * commits separately, then attaches every source file to the copy and returns its UUID.
	 */
	private String createObjectCopy(ClassFqn fqn, MapProperties propsToCopy, Collection<File> files, 
			Map<String, byte[]> filesContent) throws Exception
	{
		// Создание копии и присоединение файлов выполняются в одной новой транзакции
        TransactionTemplate tt = new TransactionTemplate(txManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRES_NEW);
        return tt.execute(new TransactionCallback<String>()
        {
            // A field rather than a local variable, because the inner Runnable must assign it and
            // inner classes can write only to fields.
            private String uuid;

            @Override
            public String doInTransaction(TransactionStatus status)
            {
                // Копию создаём со всеми правами доступа
                authorizeRunner.runWithAllPermission(new Runnable()
                {
                    @Override
                    public void run ()
                    {
                        // Only creation runs with all permissions; the file attaching below runs
                        // outside runWithAllPermission.
                        uuid = commonUtils.create(fqn, propsToCopy).getUUID();
                    }
                });

                // Присоединяем файлы
                for (File file : files)
                {
                    // The new object is looked up by UUID for each file. Content comes from the
                    // map built by prepareFilesContent, keyed by the source file's UUID.
                    commonUtils.attachFile(prefixLoaderService.get(uuid),
                                                             file.getTitle(),
                                                             file.getMimeType(),
                                                             file.getDescription(),
                                                             filesContent.get(file.getUUID()));
                }

                return uuid;
            }

        });
	}

	/**
	 * Returns titles of attributes the copies will lack. These are editable, non-computable
	 * attributes holding a non-null, non-empty value that are either links other than parent, or
	 * attributes the user may not edit or may not view. The filters and transform are lazy views,
	 * evaluated when the caller's addAll iterates them.
	 */
	private Collection<String> getNotCopiedAttrs(MetaClass metaClass, ICoreBO obj)
	{
		// Определяем названия атрибутов, которые не были скопированы
		Collection<Attribute> notCopiedAttributes = Collections2.filter(Collections2.filter(metaClass.getAttributes(),
		                                                                                    new Predicate<Attribute>()
		                                                                                    {
		                                                                                        @Override
		                                                                                        public boolean apply(
		                                                                                                Attribute attribute)
		                                                                                        {
		                                                                                            return attribute.isEditable()
		                                                                                                    && !attribute.isComputable();
		                                                                                        }
		                                                                                    }),
		                                                                 new Predicate<Attribute>()
		                                                                 {

		                                                                     @Override
		                                                                     public boolean apply(Attribute input)
		                                                                     {
		                                                                         // The check below groups as (link type && code is
		                                                                         // not parent) || no edit permission || no view
		                                                                         // permission. Parent is not reported, since
		                                                                         // getPropertiesNamesToCopy keeps it.
		                                                                         String attrCode = input.getCode();
		                                                                         Object attrValue = accessorHelper
		                                                                                 .getAttributeValueWithoutPermission(obj,
		                                                                                                                     attrCode);
		                                                                         // Null values and empty collections mean nothing is
		                                                                         // lost, so such attributes are never reported.
		                                                                         if (null != attrValue
		                                                                                 && !isEmptyCollection(attrValue))
		                                                                         {
		                                                                             /*
		                                                                              * Ссылочные атрибуты (кроме parent) и attr,
		                                                                              * для которых ограничен доступ пользователю, не копируем.
		                                                                              */
		                                                                             return LINK_ATTRIBUTE_TYPES
		                                                                                     .contains(input.getType()
		                                                                                                    .getCode())
		                                                                                     && !"parent"
		                                                                                             .equals(attrCode)
		                                                                                     || !authorizeService
		                                                                                             .hasAttrPermission(obj,
		                                                                                                                attrCode,
		                                                                                                                true)
		                                                                                     || !authorizeService
		                                                                                             .hasAttrPermission(obj,
		                                                                                                                attrCode,
		                                                                                                                false);
		                                                                         }
		                                                                         return false;
		                                                                     }

		                                                                 });

		// Each remaining attribute is mapped to its title through ObjectUtils.TITLE_EXTRACTOR.
		return Collections2.transform(notCopiedAttributes, ObjectUtils.TITLE_EXTRACTOR);
	}

	/**
	 * Returns a lazy view over the property keys. state, title and card_caption are always left
	 * out. The rest are kept when non-computable and either the parent link or editable with a
	 * type outside both NOT_EDITABLE_ATTRIBUTE_TYPES and LINK_ATTRIBUTE_TYPES.
	 */
	private Collection<String> getPropertiesNamesToCopy(MapProperties properties, final MetaClass metaClass)
	{
		return Collections2.filter(properties.keySet(), new Predicate<String>()
		{
		    @Override
		    public boolean apply ( String input )
		    {
		        if ("state".equals(input) || "title".equals(input)
		                || "card_caption".equals(input))
		        {
		            return false;
		        }
		        else
		        {
		            Attribute attribute = metaClass.getAttribute(input);
		            String attrTypeCode = attribute.getType().getCode();
		            // Groups as (editable && allowed type && not link || code is parent) && not
		            // computable, so even parent is dropped when computable.
		            return (attribute.isEditable()
		                    && !NOT_EDITABLE_ATTRIBUTE_TYPES.contains(attrTypeCode)
		                    && !LINK_ATTRIBUTE_TYPES.contains(attrTypeCode)
		                    || "parent".equals(attribute.getCode()))
		                   && !attribute.isComputable();
		        }
		    }
		});
	}

	/**
	 * 
	 * @param properties свойства исходного объекта
	 * @param notCopiedAttributesTitles содержит заголовки не_скопированных_аттрибутов
	 * @param metaClass метакласс копируемого объекта
	 * @param stringUniqueProps сет, куда мы добавим поля стринго-атрибутов, которые поддерживают автоматическую вставку суффикса
	 * @param objectsTitle заголовок копируемого объекта
	 * @return свойства для копирования: заголовок объекта, если он задан, и неуникальные атрибуты
	 */
	private MapProperties getPropertiesToCopy(MapProperties properties, Set<String> notCopiedAttributesTitles,
	        MetaClass metaClass, Set<String> stringUniqueProps, String objectsTitle)
    {
		// Names are filtered before values are checked, so a kept name can still be skipped below
		// for a null value.
		Collection<String> propertiesNamesToCopy = getPropertiesNamesToCopy(properties, metaClass);
      
        MapProperties propsToCopy = new MapProperties();
        // A title given with the action replaces the source title, which getPropertiesNamesToCopy
        // always excludes; with an empty title none is set.
        if (!StringUtilities.isEmpty(objectsTitle))
            propsToCopy.setProperty("title", objectsTitle);
        for (String prop : propertiesNamesToCopy)
        {
            Object propertyValue = properties.getProperty(prop);
            // Null values are skipped silently and are not reported as not copied.
            if (null != propertyValue)
            {
                Attribute attribute = metaClass.getAttribute(prop);                            

                // Unique values cannot be reused as they are. String-like ones get a per-copy
                // suffix later, and other unique ones are dropped and reported by title.
                if (attribute.isUnique())
                {
                    if (STRING_ATTRIBUTE_TYPES.contains(attribute.getType().getCode()))
                        stringUniqueProps.add(prop);
                    else
                        notCopiedAttributesTitles.add(attribute.getTitle());
                }
                else
                    propsToCopy.setProperty(prop, propertyValue);
            }
        }
        return propsToCopy;
    }

	/**
	 * True only for an empty Collection instance; null, non-collections and non-empty collections
	 * give false.
	 */
	private boolean isEmptyCollection(Object attrValue)
	{
		return attrValue instanceof Collection && ((Collection<?>)attrValue).isEmpty();
	}
	
	/**
	 * Reads each file fully into a byte array keyed by the file's UUID. Try-with-resources closes
	 * each stream, and an IOException from any file stops the loop and propagates.
	 */
	private Map<String, byte[]> prepareFilesContent(Collection<File> files) throws IOException
	{
		// Запоминаем содержимое файлов
        Map<String, byte[]> filesContent = Maps.newHashMap();
        for (File file : files)
        {
            // Чтение содержимого файла
            try (InputStream inputStream = new FileDataSource(fileStorage, file).getInputStream())
            {
                filesContent.put(file.getUUID(), IOUtils.toByteArray(inputStream));
            }
        }
		return filesContent;
	}

	/**
	 * Each unique string value is taken from the source properties, not from propsToCopy, so
	 * suffixes never pile up between passes. For index 3 the value becomes the possibly cut
	 * original plus the shared postfix and 3.
	 */
	private void setPropsForUniqueStringAttrs(MetaClass metaClass, MapProperties properties,
			Set<String> stringUniqueProps, MapProperties propsToCopy, int i, String postfixForStringUniqueAttrs)
	{
		for (String prop : stringUniqueProps)
		{
			// cast() to StringAttributeType supplies the maximum length used for cutting.
			StringAttributeType type = metaClass.getAttribute(prop).getType().cast();
			String propertyValue = (String)properties.getProperty(prop);
			// The postfix grows by one character once i reaches 10, so later copies may lose one
			// more character of the value.
			final String postfix = postfixForStringUniqueAttrs + i;
			propertyValue = addPostfixToAttrValue(propertyValue, postfix, type.getMaxLength());
			
			propsToCopy.setProperty(prop, propertyValue);
		}
	}

}
