package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.x, which does not run under Robolectric:
 * a GL10 that draws nothing and records each call, so tests see what the renderer asked for.
 * glGenTextures hands out new texture names.
 */
public final class RecordingGL10 implements InvocationHandler {

    /** one recorded call */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }
    }

    public final List<Call> calls = new ArrayList<Call>();
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
    private int nextTextureName = 1;

    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "RecordingGL10";
        }
        calls.add(new Call(method.getName(), args));
        if (method.getName().equals("glGenTextures")) {
            int count = (Integer) args[0];
            for (int i = 0; i < count; i++)
                ((int[]) args[1])[(Integer) args[2] + i] = nextTextureName++;
        }
        return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
    }

    /** the recorded calls of that name, in order */
    public List<Call> named(String name) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls)
            if (call.name.equals(name))
                found.add(call);
        return found;
    }
}
