/*
 * Walks the Groovy syntax tree of a script and files every call-like node it meets as a CallInfo
 * holding a name, line and column. Each kind of node goes into its own multimap, keyed by what it
 * is called on: a variable name, a type name or the receiver's source text. Assignments and
 * declarations are seen before their right-hand side is visited, so they leave a pending
 * CallInfo-to-variable entry in assignTo; when the call itself is visited, checkAssignments looks
 * up an equal CallInfo and copies the variable name into it. The getters return the multimaps
 * themselves, which fill as classes are visited.
 */
package ru.weldalix.core.server.script.spi.limits;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.groovy.ast.ASTNode;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.DynamicVariable;
import org.codehaus.groovy.ast.Variable;
import org.codehaus.groovy.ast.expr.AttributeExpression;
import org.codehaus.groovy.ast.expr.BinaryExpression;
import org.codehaus.groovy.ast.expr.ClassExpression;
import org.codehaus.groovy.ast.expr.ConstructorCallExpression;
import org.codehaus.groovy.ast.expr.DeclarationExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.GStringExpression;
import org.codehaus.groovy.ast.expr.MethodCall;
import org.codehaus.groovy.ast.expr.MethodCallExpression;
import org.codehaus.groovy.ast.expr.MethodPointerExpression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.ast.expr.StaticMethodCallExpression;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.control.SourceUnit;

import ru.weldalix.commons.shared.utils.StringUtilities;

public class ASTVisitor extends ClassCodeVisitorSupport
{
    private final SourceUnit source;

    /**
     * HashMultimap keeps each key-value pair once, so an equal CallInfo recorded twice under the
     * same key is stored once.
     */
    private final Multimap<String, CallInfo> dynamicCalls = HashMultimap.create();
    private final Multimap<String, CallInfo> staticCalls = HashMultimap.create();
    private final Multimap<String, CallInfo> constructorCalls = HashMultimap.create();

    /**
     * Filled by GString variables and by calls whose receiver variable is not dynamic; the key
     * none holds calls on a variable with no accessed variable.
     */
    private final Multimap<String, CallInfo> otherCalls = HashMultimap.create();
    private final Multimap<String, CallInfo> attributeCalls = HashMultimap.create();
    private final Multimap<String, CallInfo> propertyCalls = HashMultimap.create();
    private final Multimap<String, CallInfo> methodPointerCalls = HashMultimap.create();
    /**
     * Pending links from a right-hand-side call to the variable it is assigned to;
     * checkAssignments removes each entry when the matching call is visited, and entries never
     * matched stay here.
     */
    private final Map<CallInfo, String> assignTo = new HashMap<CallInfo, String>();

    public ASTVisitor(SourceUnit s)
    {
        super();
        this.source = s;
    }

    public Multimap<String, CallInfo> getAttributeCalls()
    {
        return attributeCalls;
    }

    public Multimap<String, CallInfo> getDynamicCalls()
    {
        return dynamicCalls;
    }

    public Multimap<String, CallInfo> getConstructorCalls()
    {
        return constructorCalls;
    }
    
    public Multimap<String, CallInfo> getMethodPointerCalls()
    {
        return methodPointerCalls;
    }
    

    public Multimap<String, CallInfo> getOtherCalls()
    {
        return otherCalls;
    }

    public Multimap<String, CallInfo> getPropertyCalls()
    {
        return propertyCalls;
    }

    public Multimap<String, CallInfo> getStaticCalls()
    {
        return staticCalls;
    }

    @Override
    public void visitAttributeExpression(AttributeExpression expr)
    {
        
        // For obj.@field the name is field and the key below is the text of obj.
        CallInfo callInfo = new CallInfo(expr.getPropertyAsString(), expr.getLineNumber(), expr.getColumnNumber());
        checkAssignments(callInfo);
        attributeCalls.put(expr.getObjectExpression().getText(), callInfo);
        
        super.visitAttributeExpression(expr);
    }

    @Override
    public void visitBinaryExpression(BinaryExpression expr)
    {
        // 100 is the token type of a plain assignment
        if (expr.getOperation().getType() == 100)
        {
            Expression rexp = expr.getRightExpression();
            Expression lexp = expr.getLeftExpression();
            
           // Only assignments to a plain variable are tracked; x = foo.bar() stores a CallInfo
           // named bar at the right side's position, mapped to x.
           if (lexp instanceof VariableExpression) 
            {
                VariableExpression vExp = (VariableExpression)lexp;
                if (rexp instanceof MethodCall) 
                {
                    MethodCall mCall = (MethodCall)rexp;
                    CallInfo callInfo = new CallInfo(mCall.getMethodAsString(), rexp.getLastLineNumber(), rexp.getColumnNumber());
                    assignTo.put(callInfo, vExp.getName());
                }
                else if (rexp instanceof PropertyExpression) 
                {
                    PropertyExpression propertyExp = (PropertyExpression)rexp;
                    CallInfo callInfo = new CallInfo(propertyExp.getPropertyAsString(), rexp.getLastLineNumber(), rexp.getColumnNumber());
                    assignTo.put(callInfo, vExp.getName());                    
                }

                // Checked separately from the chain above; p = obj.&run links the run pointer to
                // p.
                if (rexp instanceof MethodPointerExpression) 
                {
                    MethodPointerExpression mPointerExp = (MethodPointerExpression)rexp;
                    CallInfo callInfo = new CallInfo(mPointerExp.getMethodName().getText(), mPointerExp.getLineNumber(), mPointerExp.getColumnNumber());
                    assignTo.put(callInfo, vExp.getName());
                }
            }
        }

        // Called after recording, so the pending entry already exists when the right-hand call is
        // visited.
        super.visitBinaryExpression(expr);
    }

    @Override
    public void visitConstructorCallExpression(ConstructorCallExpression call)
    {
        CallInfo callInfo = new CallInfo(call.getMethodAsString(), call.getLineNumber(), call.getColumnNumber());
        checkAssignments(callInfo);

        constructorCalls.put(call.getType().getName(), callInfo);

        super.visitConstructorCallExpression(call);
    }

    @Override
    public void visitDeclarationExpression(DeclarationExpression expr)
    {
        // A multiple-assignment declaration such as def (a, b) = f() has no single variable to
        // link, so it is skipped.
        if (!expr.isMultipleAssignmentDeclaration()) 
        {
            VariableExpression vExp = expr.getVariableExpression();
            Expression rexp = expr.getRightExpression();
            // Only a method call on the right side is linked here; def y = foo() maps a CallInfo
            // named foo to y.
            if (rexp instanceof MethodCall) 
            {
                MethodCall mCall = (MethodCall)rexp;
                CallInfo callInfo = new CallInfo(mCall.getMethodAsString(), rexp.getLastLineNumber(), rexp.getColumnNumber());
                assignTo.put(callInfo, vExp.getName());
            }
        }
        
        super.visitDeclarationExpression(expr);
    }
    
    @Override
    public void visitGStringExpression(GStringExpression expr)
    {
        // For a GString like "Hi $user ${a.b}" the whole text is filed under the key user.
        List<Expression> gstringValues = expr.getValues();
        for (Expression subExpression : gstringValues) 
        {
            if (subExpression instanceof VariableExpression)
            {
                VariableExpression vExp = (VariableExpression)subExpression;
                // Records the whole GString text under the first plain variable it contains.
                // The loop stops there, and the sub-expressions are then visited as usual.
                CallInfo callInfo = new CallInfo(expr.getText(), expr.getLineNumber(), expr.getColumnNumber());
                checkAssignments(callInfo);

                otherCalls.put(vExp.getName(), callInfo);
                
                break;
            }
        }
        super.visitGStringExpression(expr);
    }

    @Override
    public void visitMethodCallExpression(MethodCallExpression call)
    {
        String methodAsString = call.getMethodAsString();
        // Calls whose method name is empty by StringUtilities.isEmpty are not recorded, but their
        // receiver and arguments are still visited.
        if (StringUtilities.isEmpty(methodAsString))
        {
            super.visitMethodCallExpression(call);
            return;
        }
        // Receivers other than a variable or a class expression, such as the result of another
        // call, leave this call unrecorded; its parts are still visited by the super call at the
        // end.
        ASTNode rcv = call.getReceiver();
        if (rcv instanceof VariableExpression)
        {
            VariableExpression varExp = (VariableExpression)rcv;
            Variable accVar = varExp.getAccessedVariable();

            int lineNumber = call.getLineNumber();
            int columnNumber = call.getColumnNumber();

            CallInfo callInfo = new CallInfo(methodAsString, lineNumber, columnNumber);
            checkAssignments(callInfo);

            // A variable expression with no resolved variable is filed under the literal key none.
            if (accVar == null)
            {
                otherCalls.put("none", callInfo);
            }
            else if (accVar instanceof DynamicVariable)
            {
                // A dynamic variable is a name not declared in the script's scope, so calls on it
                // go to dynamicCalls under that name.
                DynamicVariable dynaVar = (DynamicVariable)accVar;
                dynamicCalls.put(dynaVar.getName(), callInfo);
            }
            else
            {
                // Declared variables, parameters and fields end up here, keyed by the variable's
                // name.
                otherCalls.put(accVar.getName(), callInfo);
            }
        }
        else if (rcv instanceof ClassExpression)
        {
            ClassExpression clsExp = (ClassExpression)rcv;
            CallInfo callInfo = new CallInfo(methodAsString, rcv.getLineNumber(),
                                            rcv.getColumnNumber());
            checkAssignments(callInfo);

            // Math.max(a, b) is filed under the name of the type Math refers to, with the CallInfo
            // taking the class expression's position rather than the call's.
            staticCalls.put(clsExp.getType().getName(), callInfo);
        }

        super.visitMethodCallExpression(call);
    }

    @Override
    public void visitMethodPointerExpression(MethodPointerExpression expr)
    {        
        CallInfo callInfo = new CallInfo(expr.getMethodName().getText(), expr.getLineNumber(), expr.getColumnNumber());
        checkAssignments(callInfo);
        // For obj.&run the key is the text of obj and the name is run.
        methodPointerCalls.put(expr.getExpression().getText(), callInfo);

        super.visitMethodPointerExpression(expr);
    }

    @SuppressWarnings("cast")
    @Override
    public void visitPropertyExpression(PropertyExpression expr)
    {
        // For a.b.c this files c under the key a.b; the super call then visits a.b and files b
        // under a.
        CallInfo callInfo = new CallInfo((((PropertyExpression)expr).getPropertyAsString()), expr.getLineNumber(), expr.getColumnNumber());
        checkAssignments(callInfo);
        propertyCalls.put(expr.getObjectExpression().getText(), callInfo);

        super.visitPropertyExpression(expr);
    }

    @Override
    public void visitStaticMethodCallExpression(StaticMethodCallExpression call)
    {
        ASTNode rcv = call.getReceiver();
        String methodAsString = call.getMethodAsString();

        if (!StringUtilities.isEmpty(methodAsString) && rcv instanceof ClassExpression)
        {
            ClassExpression cExp = (ClassExpression)rcv;
            CallInfo callInfo = new CallInfo(methodAsString, cExp.getLineNumber(),
                                             cExp.getColumnNumber());
            checkAssignments(callInfo);

            // The key here is the name of the type the ClassExpression refers to, as in
            // visitMethodCallExpression.
            staticCalls.put(cExp.getType().getName(), callInfo);
        }

        super.visitStaticMethodCallExpression(call);
    }

    /**
     * ClassCodeVisitorSupport needs the source unit to report errors against.
     */
    @Override
    protected SourceUnit getSourceUnit()
    {
        return source;
    }
    
    /**
     * Moves the variable name recorded for this call, if any, into the call info.
     */
    private void checkAssignments(CallInfo callInfo)
    {
        // Map.get yields null when nothing was recorded, so unmatched calls get a null assigned-to
        // value.
        callInfo.setAssignedTo(assignTo.get(callInfo));
        // Removing the entry consumes it, so one assignment is linked to at most one visited call.
        assignTo.remove(callInfo);
    }    
}
