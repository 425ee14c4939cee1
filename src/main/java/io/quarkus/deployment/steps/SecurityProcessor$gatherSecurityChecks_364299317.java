/*
 * Registers a security check for each of eleven methods and constructors when the application
 * starts. A single SecurityCheckRecorder first produces roles-allowed, permit-all, authenticated
 * and deny-all checks and stores each one in the StartupContext under its own proxykey. It then
 * stores a method builder under proxykey59. Eleven addMethod calls each fill that builder with a
 * class name, a method name ("<init>" for a constructor), parameter type names and a check read
 * back from the context. The order is required: every check and the builder must be stored before
 * addMethod reads them, and create runs last on the filled builder.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.security.runtime.SecurityCheckRecorder;
import io.quarkus.security.runtime.interceptor.check.SecurityCheck;

/**
 * Startup task that attaches one security check to each listed method. Every check is created
 * once, stored in the context under its own key, and read back exactly once below. The recorder
 * returns one shared check for each kind and each set of roles, so several keys hold the same one.
 */
public class SecurityProcessor$gatherSecurityChecks_364299317 implements StartupTask {
    /**
     * Records the step name, then runs the body with 14 slots; deploy_0 writes indexes 0 to 13, so
     * a shorter array would throw ArrayIndexOutOfBoundsException.
     */
    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SecurityProcessor.gatherSecurityChecks");
        deploy_0(context, new Object[14]);
    }

    public void deploy_0(StartupContext context, Object[] slots) {
        // The allowed roles are an array holding one empty string; key 48 gets its own array with
        // the same content.
        slots[1] = new String[]{""};
        slots[0] = new SecurityCheckRecorder();
        Object roles = slots[1];
        Object recorder = slots[0];
        // Key 47 is attached to the
        // RolesAllowedInterceptor constructor and key 48 to its intercept method.
        context.putValue("proxykey47", ((SecurityCheckRecorder) recorder).rolesAllowed((String[]) roles));
        slots[2] = new String[]{""};
        Object roles1 = slots[2];
        context.putValue("proxykey48", ((SecurityCheckRecorder) recorder).rolesAllowed((String[]) roles1));
        // Keys 49 and 50 go to the PermitAllInterceptor constructor and its intercept method, and
        // keys 54 and 55 to the AuthenticatedInterceptor constructor and intercept.
        context.putValue("proxykey49", ((SecurityCheckRecorder) recorder).permitAll());
        context.putValue("proxykey50", ((SecurityCheckRecorder) recorder).permitAll());
        context.putValue("proxykey51", ((SecurityCheckRecorder) recorder).authenticated());
        context.putValue("proxykey52", ((SecurityCheckRecorder) recorder).authenticated());
        context.putValue("proxykey53", ((SecurityCheckRecorder) recorder).authenticated());
        context.putValue("proxykey54", ((SecurityCheckRecorder) recorder).authenticated());
        context.putValue("proxykey55", ((SecurityCheckRecorder) recorder).authenticated());
        // Key 56 guards the DenyAllInterceptor constructor and key 57 its intercept method.
        context.putValue("proxykey56", ((SecurityCheckRecorder) recorder).denyAll());
        context.putValue("proxykey57", ((SecurityCheckRecorder) recorder).denyAll());
        // The builder is stored once here, and every addMethod call and the final create call read
        // this same object back from proxykey59.
        context.putValue("proxykey59", ((SecurityCheckRecorder) recorder).newBuilder());
        // An empty type array matches a method with no parameters, such as a no-argument
        // constructor or me.
        slots[3] = new String[0];
        Object builder = context.getValue("proxykey59");
        Object paramTypes = slots[3];
        Object check = context.getValue("proxykey51");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder, "org.kie.kogito.security.UserResource", "<init>", (String[]) paramTypes, (SecurityCheck) check);
        slots[4] = new String[0];
        Object builder1 = context.getValue("proxykey59");
        Object paramTypes1 = slots[4];
        Object check1 = context.getValue("proxykey56");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder1, "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "<init>", (String[]) paramTypes1, (SecurityCheck) check1);
        slots[5] = new String[0];
        Object builder2 = context.getValue("proxykey59");
        Object paramTypes2 = slots[5];
        Object check2 = context.getValue("proxykey49");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder2, "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "<init>", (String[]) paramTypes2, (SecurityCheck) check2);
        // Parameter types are fully qualified class names; each intercept method takes a single
        // InvocationContext.
        slots[6] = new String[]{"javax.interceptor.InvocationContext"};
        Object builder3 = context.getValue("proxykey59");
        Object paramTypes3 = slots[6];
        Object check3 = context.getValue("proxykey48");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder3, "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "intercept", (String[]) paramTypes3, (SecurityCheck) check3);
        slots[7] = new String[0];
        Object builder4 = context.getValue("proxykey59");
        Object paramTypes4 = slots[7];
        Object check4 = context.getValue("proxykey54");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder4, "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "<init>", (String[]) paramTypes4, (SecurityCheck) check4);
        slots[8] = new String[]{"javax.interceptor.InvocationContext"};
        Object builder5 = context.getValue("proxykey59");
        Object paramTypes5 = slots[8];
        Object check5 = context.getValue("proxykey50");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder5, "io.quarkus.security.runtime.interceptor.PermitAllInterceptor", "intercept", (String[]) paramTypes5, (SecurityCheck) check5);
        // The UserResource setter reads its authenticated check from key 53, the constructor from
        // key 51 and me from key 52; all three keys hold the same shared check.
        slots[9] = new String[]{"io.quarkus.security.identity.SecurityIdentity"};
        Object builder6 = context.getValue("proxykey59");
        Object paramTypes6 = slots[9];
        Object check6 = context.getValue("proxykey53");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder6, "org.kie.kogito.security.UserResource", "setSecurityIdentity", (String[]) paramTypes6, (SecurityCheck) check6);
        slots[10] = new String[]{"javax.interceptor.InvocationContext"};
        Object builder7 = context.getValue("proxykey59");
        Object paramTypes7 = slots[10];
        Object check7 = context.getValue("proxykey57");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder7, "io.quarkus.security.runtime.interceptor.DenyAllInterceptor", "intercept", (String[]) paramTypes7, (SecurityCheck) check7);
        slots[11] = new String[0];
        Object builder8 = context.getValue("proxykey59");
        Object paramTypes8 = slots[11];
        Object check8 = context.getValue("proxykey47");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder8, "io.quarkus.security.runtime.interceptor.RolesAllowedInterceptor", "<init>", (String[]) paramTypes8, (SecurityCheck) check8);
        slots[12] = new String[0];
        Object builder9 = context.getValue("proxykey59");
        Object paramTypes9 = slots[12];
        Object check9 = context.getValue("proxykey52");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder9, "org.kie.kogito.security.UserResource", "me", (String[]) paramTypes9, (SecurityCheck) check9);
        slots[13] = new String[]{"javax.interceptor.InvocationContext"};
        Object builder10 = context.getValue("proxykey59");
        Object paramTypes10 = slots[13];
        Object check10 = context.getValue("proxykey55");
        ((SecurityCheckRecorder) recorder).addMethod((RuntimeValue) builder10, "io.quarkus.security.runtime.interceptor.AuthenticatedInterceptor", "intercept", (String[]) paramTypes10, (SecurityCheck) check10);
        // The builder is handed to create once, after all eleven addMethod calls have filled it.
        Object builder11 = context.getValue("proxykey59");
        ((SecurityCheckRecorder) recorder).create((RuntimeValue) builder11);
    }
}
