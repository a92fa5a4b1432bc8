/*
 * Validates each aggregate-typed attribute at service start and links it to the object attributes
 * it combines. Each aggregate declared in a metaclass has its "attributes" property parsed from
 * JSON into AttributeDescription entries. Each entry must name an object attribute of the same
 * metaclass, and any listed parents must exist on the metaclass that attribute refers to. Entries
 * that pass mark their object attribute with the aggregator's code and record the referenced
 * metaclass. The parsed list and the owning FQN are then stored on the aggregate type. Any failed
 * check throws ClassMetainfoServiceException with a localized message.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.adapters.AggregateAttributeTypeStrategy;

/**
 * Initializes Aggregate attribute by replacing aggregate string codes with {@link AttributeDescription} parts
 */
@Component
public class AggregateAttributeInitializer implements IServiceInitializer<MetainfoServiceBean>
{
    private static final Logger LOG = LoggerFactory.getLogger(AggregateAttributeInitializer.class);

    @Inject
    MessageFacade messages;

    @Override
    public void initialize(MetainfoServiceBean service)
    {
        // Every metaclass is visited; initMetaClass is public, so it can also be run for one
        // metaclass on its own.
        for (MetaClass metaClass : service.getMetaClasses())
        {
            initMetaClass(service, metaClass);
        }
    }

    /**
     * Initializes every Aggregate attribute declared in the metaclass
     * 
     * @param metaClass
     *            that contains Aggregate attributes
     */
    public void initMetaClass(MetainfoServiceBean service, MetaClass metaClass)
    {
        for (Attribute attribute : metaClass.getAttributes())
        {
            // Inherited attributes are skipped, so each aggregate is initialized once, in the
            // metaclass that declares it.
            if (!metaClass.getFqn()
                    .equals(attribute.getDeclaredMetaClass()))
                continue;
            AttributeType type = attribute.getType();
            // Only type codes listed in the aggregate constants reach the cast to
            // AggregateAttributeType.
            if (Constants.AggregateAttributeType.CODES.contains(type.getCode()))
                initializeAttribute(service, metaClass, attribute, (AggregateAttributeType)type.cast());
        }
    }

    /**
     * Parses the serialized aggregated attributes, validates them and links them to the Aggregate attribute
     */
    protected void initializeAttribute(MetainfoServiceBean service,
            MetaClass metaClass,
            Attribute attribute,
            AggregateAttributeType type)
    {
        LOG.debug("Initializing attribute {}", attribute);
        // The property is expected to hold a JSON array of AttributeDescription objects.
        String serialized = (String)type.getProperty("attributes");
        if (null == serialized)
        {
            // throwNotSet always throws, so a null string never reaches the parser.
            throwNotSet(metaClass, attribute);
        }
        Gson gson = new GsonBuilder().serializeNulls()
                .create();
        // The anonymous TypeToken subclass keeps the generic List<AttributeDescription> type, so
        // Gson builds typed elements instead of maps.
        Type T = new TypeToken<List<AttributeDescription>>()
        {
        }.getType();
        List<AttributeDescription> fromJson = gson.fromJson(serialized, T);
        // An empty array is rejected with the same message as a missing property.
        if (fromJson.isEmpty())
        {
            throwNotSet(metaClass, attribute);
        }
        for (AttributeDescription desc : fromJson)
        {
            // An entry naming an attribute the metaclass lacks ends the whole initialization with
            // an exception.
            if (!metaClass.hasAttribute(desc.getAttribute()))
            {
                throwAggregateNotExists(metaClass, attribute, desc, serialized);
            }
            Attribute aggregatedAttribute = metaClass.getAttribute(desc.getAttribute());
            String aggregateType = aggregatedAttribute.getType()
                    .getCode();
            // Only object attributes can be aggregated; for example, an entry naming a string
            // attribute fails here.
            if (!"object".equals(aggregateType))
            {
                throwAggregateTypeError(metaClass, attribute, desc, aggregateType, serialized);
            }
            ObjectAttributeType aggregatedType = (ObjectAttributeType)aggregatedAttribute.getType()
                    .cast();
            // The aggregator property points the object attribute back at this aggregate by code;
            // it is set on the attribute's type object itself.
            aggregatedType.setProperty("aggregator", attribute.getCode());
            // Each description records the metaclass its object attribute refers to; that
            // metaclass is also used below to check parents.
            desc.setReferenceMetaClass(aggregatedType.getRelatedMetaClass());
            List<String> parents = desc.getParents();
            // Entries without parents need no further check.
            if (null == parents)
                continue;
            // Parents are checked on the referenced metaclass, not on the metaclass that holds the
            // aggregate.
            MetaClassImpl aggregatedMetaClass = service.getMetaClass(aggregatedType.getRelatedMetaClass());
            for (String parent : parents)
            {
                if (!aggregatedMetaClass.hasAttribute(parent))
                {
                    throwParentError(metaClass, attribute, desc, serialized);
                }
            }
        }
        // This is reached only when every entry has passed; a copy of the parsed list is stored,
        // followed by the FQN of the attribute's metaclass.
        type.setAttributes(Lists.newArrayList(fromJson));
        ((AggregateAttributeTypeStrategy)type).setMetaClass(attribute.getMetaClass()
                .getFqn());
    }

    /**
     * Throws an exception indicating that the aggregated attribute does not exist in the metaclass
     */
    protected void throwAggregateNotExists(MetaClass metaClass,
            Attribute attribute,
            AttributeDescription desc,
            String serialized)
    {
        // Message arguments are the metaclass FQN, the aggregate code, the raw JSON and the
        // attribute code that was not found.
        String message = messages.getMessage("metainfoValidation.aggregateAggregateError",
                metaClass.getFqn(),
                attribute.getCode(),
                serialized,
                desc.getAttribute());
        throw new ClassMetainfoServiceException(message);
    }

    /**
     * Throws an exception indicating that the aggregated attribute is not of object type
     */
    protected void throwAggregateTypeError(MetaClass metaClass,
            Attribute attribute,
            AttributeDescription desc,
            String aggregateType,
            String serialized)
    {
        // Message arguments are the metaclass FQN, the aggregate code, the raw JSON and the code
        // of the non-object attribute.
        String message = messages.getMessage("metainfoValidation.aggregateAggregateTypeError",
                metaClass.getFqn(),
                attribute.getCode(),
                serialized,
                desc.getAttribute());
        throw new ClassMetainfoServiceException(message);
    }

    /**
     * Throws an exception indicating that the aggregated attributes are not set
     */
    protected void throwNotSet(MetaClass metaClass, Attribute attribute)
    {
        // This message takes only the metaclass FQN and the aggregate code, since no JSON was
        // usable.
        String message = messages.getMessage("metainfoValidation.aggregateError",
                metaClass.getFqn(),
                attribute.getCode());
        throw new ClassMetainfoServiceException(message);
    }

    /**
     * Throws an exception indicating that the attribute specified in the parent options is not in the metaclass
     */
    protected void throwParentError(MetaClass metaClass,
            Attribute attribute,
            AttributeDescription desc,
            String serialized)
    {
        // The reported attribute is the aggregated one whose parent check failed, not the missing
        // parent's name.
        String message = messages.getMessage("metainfoValidation.aggregateAggregateParentError",
                metaClass.getFqn(),
                attribute.getCode(),
                serialized,
                desc.getAttribute());
        throw new ClassMetainfoServiceException(message);
    }
}
