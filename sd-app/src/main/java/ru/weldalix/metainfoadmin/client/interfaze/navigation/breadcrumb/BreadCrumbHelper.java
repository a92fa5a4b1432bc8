/*
 * Builds display strings for breadcrumb settings: crumb titles with their cases, shortened titles
 * and popup text, anchor links to a crumb's place, and HTML examples of the chains that lead to a
 * crumb. init must run first. It fills a title map and a graph from each crumb class to the
 * classes its relation attributes permit. The example methods walk this graph depth first, and
 * each resulting chain is wrapped in a div.
 */
package ru.weldalix.metainfoadmin.client.interfaze.navigation.breadcrumb;

import com.google.common.base.Function;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.navigationsettings.Crumb;
import ru.weldalix.core.shared.navigationsettings.CrumbRelationAttribute;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Хелпер для получения заголовков и ссылок из навигационной цепочки
 */

public class BreadCrumbHelper
{
    /**
     * Limits the characters kept after the colon when a title is shortened. It is also the extra
     * length over the crumb's own title that a full title needs before a popup is shown.
     */
    private static final int SHORT_TITLE_LIMIT = 20;
    
    @Inject 
    private Formatters formatters;
    
    @Inject 
    private CommonHtmlTemplates htmlTemplates;
    
    @Inject 
    private PlaceHistoryMapper placeHistoryMapper;
    
    /**
     * formatters is read only when apply runs, so this works even though the converter is built
     * before field injection sets formatters.
     */
    private Function<DtObject, String> WITH_LINK_CONVERTER = new Function<DtObject, String>(){

        @Override
        public String apply(DtObject dt)
        {
            return formatters.linkToMetaClass(dt.getMetaClass(), dt.getTitle()).asString();
        }};
    
    private Function<DtObject, String> SIMPLE_CONVERTER = new Function<DtObject, String>(){

        @Override
        public String apply(DtObject dt)
        {
            return dt.getTitle();
        }};
    
    /**
     * A later put for the same class replaces the earlier value, so a permitted-class title can
     * overwrite a crumb title read before it.
     */
    private Map<ClassFqn, String> titleByFqn;
    /**
     * Maps a crumb class to each permitted class; HashMultimap stores a repeated pair only once.
     */
    private HashMultimap<ClassFqn, ClassFqn> items;
    
    public String generateAllExamples4Rel(Crumb to, CrumbRelationAttribute rel)
    {
        // Each example is already wrapped in a div, so joining with no separator still renders
        // separate blocks.
        return StringUtilities.join(generateAllExamples(to, rel), "");
    }
    
    public String generateExamples4Crumb(Crumb to)
    {
        List<String> result = Lists.newArrayList();
        for(CrumbRelationAttribute rel:to.getRelationAttributes())
        {
            // Only the first entry, the longest chain, is kept. get(0) cannot fail because element
            // adds at least one entry per call. A crumb with no relation attributes yields an
            // empty string.
            result.add(generateAllExamples(to, rel).get(0));
        }
        return StringUtilities.join(result, "");
    }
    
    public String getCrumbTitle(Crumb crumb)
    {
        String title = getCrumbTitle(crumb, SIMPLE_CONVERTER);
        // With no colon, index is 0 and the title is never shortened. Example: "Call: " followed
        // by 25 characters of cases gives index 5 and 26 characters after it, so the first 25
        // characters are kept and "..." is appended.
        int index = title.indexOf(':') + 1;
        int lengthWithoutClass = title.length() - index;
        if(index > 0 && lengthWithoutClass > SHORT_TITLE_LIMIT)
        {
            return title.substring(0, index + SHORT_TITLE_LIMIT).concat("...");
        }
        return title;
    }
    
    public String getCrumbTitle4Popup(Crumb crumb)
    {
        // Example: for title "Call", the limit is 24, so a full title of "Call: Incident" (14
        // characters) yields "" and no popup.
        int limit = crumb.getTitle().length() + SHORT_TITLE_LIMIT;
        String fullTitle = getFullCrumbTitle(crumb);
        if(limit > fullTitle.length())
        {
            return "";
        }
        return fullTitle;
    }
    
    public String getFullCrumbTitle(Crumb crumb)
    {
        return getCrumbTitle(crumb, SIMPLE_CONVERTER);
    }
    
    public String getFullCrumbTitleWithLinks(Crumb crumb)
    {
        return getCrumbTitle(crumb, WITH_LINK_CONVERTER);
    }
    
    public String getLinkToCrumb(Crumb item)
    {
        String popup = getCrumbTitle4Popup(item);
        BreadCrumbPlace place = new BreadCrumbPlace(item.getCode());
        // The href is "#" plus the history token of the crumb's place, and the crumb code also
        // serves as the anchor id.
        SafeUri uri = UriUtils.fromSafeConstant("#" + placeHistoryMapper.getToken(place));
        return wrap(htmlTemplates.anchorWithIdAndPopup(getCrumbTitle(item), uri, item.getCode(), popup).asString());
    }
    
    public String getPermittedTypesView(CrumbRelationAttribute input)
    {
        // String.valueOf turns a null title into the text "null" before it is escaped.
        return wrap(SafeHtmlUtils.htmlEscape(String.valueOf(SIMPLE_CONVERTER.apply(input.getPermittedClass()))));
    }
    
    public String getPermittedTypesViewWithLinks(CrumbRelationAttribute input)
    {
        return wrap(WITH_LINK_CONVERTER.apply(input.getPermittedClass()));
    }
    
    public String getRelationAttributeTitle(CrumbRelationAttribute input)
    {
        return wrap(SafeHtmlUtils.htmlEscape(String.valueOf(input.getTitle())));
    }
    
    public void init(List<Crumb> bread)
    {
        // Both structures are rebuilt on every call, so calling init again with another list drops
        // the old data.
        titleByFqn = Maps.newHashMap();
        items = HashMultimap.create();
        
        for(Crumb crumb: bread)
        {
            ClassFqn crumbClass = crumb.getMetaClass();
            titleByFqn.put(crumbClass, crumb.getTitle());
            
            for(CrumbRelationAttribute rel: crumb.getRelationAttributes())
            {
                items.put(crumbClass, rel.getPermittedClass().getMetaClass());
                
                titleByFqn.put(rel.getPermittedClass().getMetaClass(), rel.getPermittedClass().getTitle());
            }
        }
    }

    /**
     * Puts the escaped title of fqn before the existing postfix. Example: "B" prefixed with A
     * gives "A&nbsp;/&nbsp;B". The chain reads root first.
     */
    private String createPostfix(String postfix, ClassFqn fqn)
    {
        StringBuilder sb = new StringBuilder(postfix);
        if(sb.length() > 0)
        {
            sb.insert(0, "&nbsp;/&nbsp;");
        }
        sb.insert(0, SafeHtmlUtils.htmlEscape(String.valueOf(titleByFqn.get(fqn))));
        return sb.toString();
    }

    /**
     * Рекурсивно собирает в {@code result} все цепочки заголовков, начиная с {@code current};
     * {@code stack} защищает от зацикливания
     */
    private void element(List<String> result, LinkedList<ClassFqn> stack, ClassFqn current, String postfix)
    {
        // The current title is placed in front, so the finished chain reads from the farthest
        // class down to the crumb's own class.
        String newPostfix = createPostfix(postfix, current);
        Set<ClassFqn> els = items.get(current);
        // The stack holds the current path; it is emptied back after the loop so that sibling
        // branches may revisit a class. Example: C permits B, B permits A, and A permits C gives
        // "C / A / B / C", which stops there because C is already on the stack.
        if(!els.isEmpty() && !stack.contains(current))
        {
            stack.addFirst(current);
            for(ClassFqn next: els)
            {
                element(result, stack, next, newPostfix);
            }
            stack.removeFirst();
        }
        else
        {
            // тупик
            result.add(wrap(newPostfix));
        }
    }
    
    private List<String> generateAllExamples(Crumb to, CrumbRelationAttribute rel)
    {
        List<String> result = Lists.newArrayList();
        ClassFqn el1 = to.getMetaClass();
        ClassFqn el2 = rel.getPermittedClass().getMetaClass();
        
        LinkedList<ClassFqn> stack = Lists.newLinkedList();
        // The stack is seeded with the crumb's own class, so a chain that leads back to it ends
        // after one repeat.
        stack.add(el1);
        element(result, stack, el2, createPostfix("", el1));
        
        // более длинные цепочки идут первыми, при равной длине - по алфавиту
        Collections.sort(result, new Comparator<String>(){
            @Override public int compare(String o1, String o2)
            {
                // The segment count tracks chain length; the closing div tag adds one extra "/" to
                // every entry, which does not change the order.
                int io1 = o1.split("/").length;
                int io2 = o2.split("/").length;
                int compare = Integer.compare(io2, io1);
                return compare == 0 ? StringUtilities.compareTo(o1, o2) : compare;
            }
        });
        
        return result;
    }
    
    private String getCrumbTitle(Crumb crumb, Function<DtObject, String> converter)
    {
        StringBuilder sb = new StringBuilder();
        // Only entries whose class is a case are listed. Example: crumb "Call" with cases Incident
        // and Problem gives "Call: Incident, Problem", and with no cases it gives just "Call".
        for(DtObject caze: crumb.getCases())
        {
            ClassFqn fqn = caze.getMetaClass();
            if(fqn.isCase())
            {
                if(sb.length() > 0)
                {
                    sb.append(", ");
                }
                sb.append(converter.apply(caze));
            }
        }
        
        if(sb.length() > 0)
        {
            sb.insert(0, ": ");
        }
        
        // Wrapping the crumb's own title and class lets the same converter format it, as a link or
        // as plain text.
        sb.insert(0, converter.apply(new SimpleDtObject(null, crumb.getTitle(), crumb.getMetaClass())));
        return sb.toString();
    }
    
    private String wrap(String str)
    {
        return "<div>" + str + "</div>";
    }
}
