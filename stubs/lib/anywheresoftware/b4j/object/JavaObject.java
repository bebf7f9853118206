/* Stand-in for the JavaObject library: calls a public method of the object by name. */
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
    public Object RunMethod(String name, Object[] params) throws Exception {
        int count = params == null ? 0 : params.length;
        // This stub matches on name and argument count only, unlike JavaObject, which also checks
        // argument types.
        for (Method m : getObject().getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count)
                return m.invoke(getObject(), params);
        }
        throw new NoSuchMethodException(name);
    }
}
