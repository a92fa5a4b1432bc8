/*
 * Result that maps attribute codes to AttrInfo summaries. Each AttrInfo holds a code and a title.
 * For an aggregate type it also lists the attributes it references as parts; for an aggregated
 * object type it records the aggregator. Four booleans (suitable as source or target, used as
 * source or target) are packed into one int bit field and read and written by target flag.
 * setAttrs stores the map as a HashMap.
 */
package ru.weldalix.metainfo.shared.dispatch2.catalog;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Result;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.HasCodeAndTitle;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

public class GetValueMapAttributesResponse implements Result
{
    /**
     * Stays null until setAttrs is called.
     */
    HashMap<String, AttrInfo> attrs;

    public static class AttrInfo implements HasCodeAndTitle, IsSerializable
    {
        /**
         * Each flag has its own bit: the source flags are 1 and 4 and the target flags are 2 and
         * 8, so all four can be set independently.
         */
        static final int SUITABLE_AS_SOURCE_FLAG = 1;
        static final int SUITABLE_AS_TARGET_FLAG = 1 << 1;
        static final int USED_AS_SOURCE_FLAG = 1 << 2;
        static final int USED_AS_TARGET_FLAG = 1 << 3;

        private String code;
        private String title;
        private int flags;
        private String aggregator;
        private ArrayList<String> parts;

        public AttrInfo(Attribute attribute)
        {
            this.code = attribute.getCode();
            this.title = attribute.getTitle();

            AttributeType type = attribute.getType();
            // Aggregate types are recognised by their code being in
            // Constants.AggregateAttributeType.CODES.
            if (Constants.AggregateAttributeType.CODES.contains((type.getCode())))
            {
                // Collections2.transform returns a lazy view, so Lists.newArrayList turns it into
                // a concrete list with one entry per aggregated attribute description.
                this.parts = Lists.newArrayList(Collections2
                        .transform(((AggregateAttributeType)attribute.getType().cast()).getAttributes(),
                                AttributeDescription.REF_ATTR_EXTRACTOR));
            }
            else if (type.cast() instanceof ObjectAttributeType)
            {
                ObjectAttributeType objType = (ObjectAttributeType)type.cast();
                // Only an aggregated object attribute gets an aggregator; every other type leaves
                // both parts and aggregator null.
                if (objType.isAggregated())
                {
                    this.aggregator = objType.getAggregator();
                }
            }
        }

        /**
         * Builds an entry with no parts, no aggregator and all flags cleared.
         */
        public AttrInfo(String code, String title)
        {
            this.code = code;
            this.title = title;
        }

        /**
         * No-argument constructor needed by GWT serialization.
         */
        protected AttrInfo()
        {
        }

        public String getAggregator()
        {
            return aggregator;
        }

        @Override
        public String getCode()
        {
            return code;
        }

        public List<String> getParts()
        {
            return parts;
        }

        @Override
        public String getTitle()
        {
            return title;
        }

        /**
         * For example, with flags 5 (binary 0101), isSuitableAs(false) returns true and
         * isSuitableAs(true) returns false.
         */
        public boolean isSuitableAs(boolean target)
        {
            int flag = target ? SUITABLE_AS_TARGET_FLAG : SUITABLE_AS_SOURCE_FLAG;
            return (this.flags & flag) != 0;
        }

        public boolean isUsedAs(boolean target)
        {
            int flag = target ? USED_AS_TARGET_FLAG : USED_AS_SOURCE_FLAG;
            return (this.flags & flag) != 0;
        }

        public void setAggregator(String aggregator)
        {
            this.aggregator = aggregator;
        }

        /**
         * Sets or clears only the chosen bit. Starting from flags 1, setSuitableAs(true, true)
         * gives 3, and setSuitableAs(false, false) then gives 2.
         */
        public void setSuitableAs(boolean target, boolean value)
        {
            int flag = target ? SUITABLE_AS_TARGET_FLAG : SUITABLE_AS_SOURCE_FLAG;
            flags = value ? flags | flag : flags & ~flag;
        }

        /**
         * Works the same way as setSuitableAs, but on the used-as bits 4 and 8.
         */
        public void setUsedAs(boolean target, boolean value)
        {
            int flag = target ? USED_AS_TARGET_FLAG : USED_AS_SOURCE_FLAG;
            flags = value ? flags | flag : flags & ~flag;
        }
    }

    /**
     * Returns the stored map itself, or null before setAttrs has been called.
     */
    public Map<String, AttrInfo> getAttrs()
    {
        return attrs;
    }

    public void setAttrs(Map<String, AttrInfo> attrs)
    {
        // Passing the map through CollectionUtils.asHashMap lets any Map be stored in the
        // HashMap-typed field.
        this.attrs = CollectionUtils.asHashMap(attrs);
    }
}
