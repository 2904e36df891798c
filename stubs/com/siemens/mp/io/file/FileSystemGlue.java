package com.siemens.mp.io.file;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.MIDletBridge;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Emulator glue standing in for the Siemens phone's file system; not part of the phone. Started
 * with <code>--impl com.siemens.mp.io.file.FileSystemGlue</code> after
 * <code>--impl org.microemu.cldc.file.FileSystem</code>, it takes over the <code>file</code> scheme
 * so that every file connection is a {@link FileConnection} that hands each call on to
 * MicroEmulator's JSR-75 file connection.
 */
public class FileSystemGlue implements ImplementationInitialization {

	public void registerImplementation(Map parameters) {
		final ConnectorDelegate files = ImplFactory.getCGFImplementation("file:"); //$NON-NLS-1$
		ImplFactory.unregistedGCF("file", files); //$NON-NLS-1$
		ImplFactory.registerGCF("file", new ConnectorAdapter() { //$NON-NLS-1$
			public Connection open(String name, int mode, boolean timeouts) throws IOException {
				final Connection target = files.open(name, mode, timeouts);
				// The MIDlet's class loader has a copy of the interface of its own.
				ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
				Class type;
				try {
					type = loader.loadClass(FileConnection.class.getName());
				} catch (ClassNotFoundException e) {
					throw new IOException(e.getMessage());
				}
				return (Connection) Proxy.newProxyInstance(loader, new Class[] { type }, new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								try {
									return method.invoke(target, args);
								} catch (InvocationTargetException e) {
									throw e.getCause();
								}
							}
						});
			}
		});
	}

	public void notifyMIDletStart() {
	}

	public void notifyMIDletDestroyed() {
	}
}
