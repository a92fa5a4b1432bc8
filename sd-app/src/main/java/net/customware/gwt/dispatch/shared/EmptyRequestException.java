package net.customware.gwt.dispatch.shared;

/**
 * Exception for an empty request.
 *
 */
public class EmptyRequestException
    extends DispatchException
{
    /**
     * Keep this value unchanged so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -4085298872471624017L;
}
