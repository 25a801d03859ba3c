package com.jalrira.davidframework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Base for components that ComponentRegistry looks up by name. doMethod calls a public method of
 * the concrete class by reflection.
 */
public abstract class MethodInvoker {

    /**
     * 方法调用接口
     */
    public InvokeResult doMethod(String name, HashMap<Class, Object> params) {
        try {
            List<Object> paramsList = new ArrayList<Object>();

            // The map is keyed by parameter type, so each type can appear only once. The method is
            // the public one of that name whose declared types are exactly the map's keys, and the
            // arguments follow its declared order.
            Set<Class> classes = params.keySet();
            Method method = null;
            for (Method candidate : this.getClass().getMethods()) {
                if (candidate.getName().equals(name) && candidate.getParameterTypes().length == classes.size()
                        && classes.containsAll(Arrays.asList(candidate.getParameterTypes()))) {
                    method = candidate;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(name);
            }
            for (Class cls : method.getParameterTypes()) {
                paramsList.add(params.get(cls));
            }
            Object result = method.invoke(this, paramsList.toArray());
            return new InvokeResult(1, "调用成功", result);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any reflection failure, including an exception thrown by the called method, returns code
        // 0 with null data.
        return new InvokeResult(0, "调用失败", null);
    }
}
