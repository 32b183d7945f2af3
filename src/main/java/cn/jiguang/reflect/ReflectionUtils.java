/*
 * Builds an instance of a class through the declared constructor whose parameter list matches the
 * given types, passing the arguments in order.
 */
package cn.jiguang.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Creates objects through a constructor picked by its parameter types. */
public final class ReflectionUtils {

    public static <T> T newInstance(Class<T> type, Object[] args, Class<?>[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        Constructor<T> constructor = type.getDeclaredConstructor(parameterTypes);
        // Lets a private or package-private constructor be called; any reflection exception goes
        // to the caller.
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }
}
