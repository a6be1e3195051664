package engine;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** Stand-in for the device's GL10, which EGL cannot give here: every call is ignored. */
public class StandInGL {
	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> null);
	}
}
