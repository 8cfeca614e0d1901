package com.galvotor.proguard;

import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * The public method, or null when the class has none of that name and parameters.
     */
    public static Method getMethod(Class<?> owner, String name, Class<?>[] parameterTypes) {
        try {
            return owner.getMethod(name, parameterTypes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The method's result, or null when the call fails.
     */
    public static Object invoke(Object target, Method method, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
