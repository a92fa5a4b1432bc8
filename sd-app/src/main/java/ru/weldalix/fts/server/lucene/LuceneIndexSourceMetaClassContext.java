package ru.weldalix.fts.server.lucene;

import com.google.common.base.Predicate;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Методанные класса, для которого будет возможность вести поиск, но который 
 * не будет добавлен в индекс непосредственно.  
 * Вводится из-за невозможности выставить всем аттрибутам файла и комментария настройки поиска.
 * 
 * Привязка аттрибута WeldalixObject к метаклассу, в который он входит.
 * 
 * 
 */
public class LuceneIndexSourceMetaClassContext
{
    /**
     * Постфикс аттрибута
     */
    private final String attrPostfix;
    /**
     * Коды мета-настроек
     */
    private final Map<String, String> searchSettingCodes;
    /**
     * Идентификатор класса
     */
    private final String classId;
    
    /**
     * Фильтрация по постфиксу аттрибута
     */
    public static class LuceneSourceIndexContextFilterByAttrPostfix 
    implements Predicate<LuceneIndexSourceMetaClassContext>
    {
        private final String attrPostfix;
        
        public LuceneSourceIndexContextFilterByAttrPostfix(String attrPostfix)
        {
            this.attrPostfix = attrPostfix;
        }
        
        @Override
        public boolean apply(LuceneIndexSourceMetaClassContext input)
        {
            // The check is reversed: it matches when the given string contains the context
            // postfix, so a full attribute name ending in "_file" matches the file context.
            return attrPostfix.contains(input.getAttrPostfix());
        }

    }
    
    /**
     * Фильтрация по коду класса
     */
    public static class LuceneSourceIndexContextFilterByClassId 
    implements Predicate<LuceneIndexSourceMetaClassContext>
    {
        private final String classId;
        
        public LuceneSourceIndexContextFilterByClassId(ClassFqn fqn)
        {
            // A null fqn becomes the empty string, so it matches only a context whose class id is
            // empty.
            if (fqn == null)
            {
                classId = "";
            }
            else
            {
                classId = fqn.getId();
            }
        }
        
        @Override
        public boolean apply(LuceneIndexSourceMetaClassContext input)
        {
            // ObjectUtils.equals treats two nulls as equal and never throws on null.
            return ObjectUtils.equals(classId, input.getClassId());
        }

    }
    
    /**
     * The settings map is stored as passed, so later changes to it by the caller are visible here.
     */
    public LuceneIndexSourceMetaClassContext(String attrPostfix, Map<String, String> searchSettingCodes, String classId)
    {
        this.attrPostfix = attrPostfix;
        this.searchSettingCodes = searchSettingCodes;
        this.classId = classId;
    }

    public String getAttrPostfix()
    {
        return attrPostfix;
    }

    public String getClassId()
    {
        return classId;
    }

    public Map<String, String> getSearchSettingCodes()
    {
        return searchSettingCodes;
    }
}
