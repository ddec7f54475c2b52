/*
 * Builds single-interface dynamic proxies whose calls are forwarded to a target object, with each
 * method looked up again by name in the target's own class loader. wrapAsHandler makes the handler
 * and createProxy installs it; a null target gives a null handler, and createProxy then returns
 * null. isFeatureEnabled separately tests a key set.
 */
package app.proxy;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyHelper {

    public static <T> T createProxy(Class<T> interfaceType, InvocationHandler handler) {
        if (handler == null) return null;
        // The proxy is defined in this class's loader and implements only interfaceType, so every
        // call on it, including equals, hashCode and toString, goes to handler.invoke.
        return interfaceType.cast(Proxy.newProxyInstance(ProxyHelper.class.getClassLoader(),
            new Class<?>[] { interfaceType }, handler));
    }

    /**
     * Checks if a key exists in the collection,
     * or (on eng/userdebug builds) if its ":dev" variant exists.
     */
    public static boolean isFeatureEnabled(Collection<String> set, String regionKey) {

        return set.contains(regionKey)
            || (isDebugBuild() && set.contains(regionKey + ":dev"));
    }
    /** Wraps any object as an InvocationHandler for proxy creation. */
    public static InvocationHandler wrapAsHandler(final Object instance) {
        if (instance == null) return null;
        return new DelegatingHandler(instance);
    }

    private static class DelegatingHandler implements InvocationHandler {
        private final Object target;

        public DelegatingHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Resolving through the target's loader calls the target through the method as its own
            // loader sees it, even when the proxy's interface came from another loader.
            ClassLoader cl = target.getClass().getClassLoader();
            try {
                Method toInvoke = resolveMethod(method, cl);
                return toInvoke.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the exception the target method itself threw, not its reflection
                // wrapper.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

    /**
     * Resolves a method by declaring class/name/parameter types in another ClassLoader.
     */
    public static Method resolveMethod(Method fromInterface, ClassLoader cl)
        throws ClassNotFoundException, NoSuchMethodException {
        Class<?> thatClazz = Class.forName(fromInterface.getDeclaringClass().getName(), true, cl);
        String name = fromInterface.getName();
        Class<?>[] paramTypes = fromInterface.getParameterTypes();
        // getDeclaredMethod sees only methods declared on that exact type, and the parameter Class
        // objects come from the caller's side, so they must resolve to the same classes in cl;
        // otherwise NoSuchMethodException reaches invoke and becomes a RuntimeException.
        return thatClazz.getDeclaredMethod(name, paramTypes);
    }

    // ---- helpers ----------------------------------------------------------

    private static boolean isDebugBuild() {
        // consider eng/userdebug as "debug-capable"
        String type = android.os.Build.TYPE;
        // Putting the constant first makes a null TYPE give false rather than throw.
        return "eng".equals(type) || "userdebug".equals(type);
    }
}
