/*
 * Enumerates the four searchable flags of a SearchSetting. Each constant reads its own flag
 * through isUsed and turns itself into an AttributeLite through construct, pairing the constant
 * name with a localized title.
 */
package ru.weldalix.metainfoadmin.client.fts;

import ru.weldalix.metainfo.shared.elements.SearchSetting;

public enum SearchAttributeConstructor
{
    SIMPLE_SEARCHABLE_FOR_LICENSED
    {
        @Override
        public boolean isUsed(SearchSetting setting)
        {
            return setting.isSimpleSearchableForLicensed();
        }
        
        @Override
        protected String getTitle(FtsMessages messages)
        {
            return messages.simpleSearchable();
        }
    },
    EXTENDED_SEARCHABLE_FOR_LICENSED
    {
        @Override
        public boolean isUsed(SearchSetting setting)
        {
            return setting.isExtendedSearchableForLicensed();
        }
        
        @Override
        protected String getTitle(FtsMessages messages)
        {
            return messages.extendedSearchable();
        }
    },
    SIMPLE_SEARCHABLE_FOR_NOT_LICENSED
    {
        @Override
        public boolean isUsed(SearchSetting setting)
        {
            return setting.isSimpleSearchableForNotLicensed();
        }
        
        @Override
        protected String getTitle(FtsMessages messages)
        {
            return messages.simpleSearchable();
        }
    },
    EXTENDED_SEARCHABLE_FOR_NOT_LICENSED
    {
        @Override
        public boolean isUsed(SearchSetting setting)
        {
            return setting.isExtendedSearchableForNotLicensed();
        }
        
        @Override
        protected String getTitle(FtsMessages messages)
        {
            return messages.extendedSearchable();
        }
    };

    /**
     * The title alone does not tell the constants apart, since both SIMPLE_* constants return
     * simpleSearchable() and both EXTENDED_* constants return extendedSearchable(). name() stays
     * unique, for example SIMPLE_SEARCHABLE_FOR_NOT_LICENSED.
     */
    public AttributeLite construct(FtsMessages messages)
    {
        return new AttributeLite(name(), getTitle(messages));
    }
    
    /**
     * Returns true when the setting has the flag this constant stands for; each constant delegates
     * to exactly one SearchSetting getter.
     */
    public abstract boolean isUsed(SearchSetting setting);

    protected abstract String getTitle(FtsMessages messages);
}
