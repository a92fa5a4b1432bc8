/*
 * Gives the author role to a comment's author. getEmployees reports the author's UUID, and hasRole
 * matches a person to the author by UUID.
 */
package ru.weldalix.core.server.comment;

import java.util.Collection;
import java.util.Collections;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.sec.server.HasSourceAuthorRoleSnippet;

@Component("commentAuthorRoleSnippet")
public class CommentAuthorRoleSnippet extends HasSourceAuthorRoleSnippet
{
    public CommentAuthorRoleSnippet()
    {
    }
    
    @Override
    public Collection<String> getEmployees(Object object)
    {
		if(object instanceof Comment){
	    	Comment comment = (Comment)object;
	    	// A comment with no author, like any object that isn't a comment, gives an empty list,
	    	// never null.
	    	return null != comment.getAuthor() 
	    		? Collections.singleton(comment.getAuthor().getUUID())
	    		: Collections.<String>emptyList();
		}
		return Collections.emptyList();
    }
    
	@Override
	protected boolean hasRole(Employee person, IUUIDIdentifiable object)
	{
		// Objects that aren't comments never grant the role.
		if (!(object instanceof Comment))
			return false;
		
		Comment comment = (Comment)object;
		return ObjectUtils.equalsByUuid(person, comment.getAuthor());
	}
}
