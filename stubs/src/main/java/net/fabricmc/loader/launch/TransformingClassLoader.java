// Stand-in of Fabric Loader's class loader: not the real loader. Every class outside the JDK,
// the libraries and this package is read from the parent's resources, passed through the Mixin
// transformer and defined here.
package net.fabricmc.loader.launch;

final class TransformingClassLoader extends ClassLoader {
	private static final String[] PARENT_PREFIXES = {"java.", "javax.", "jdk.", "sun.", "com.sun.",
			"org.spongepowered.", "org.objectweb.", "com.google.", "org.slf4j.", "org.junit.",
			"org.opentest4j.", "org.apiguardian.", "net.fabricmc.loader.launch."};

	static {
		registerAsParallelCapable();
	}

	TransformingClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : PARENT_PREFIXES) {
			if (name.startsWith(prefix)) {
				return super.loadClass(name, resolve);
			}
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				byte[] bytes = MixinService.readClass(getParent(), name);
				if (bytes == null) {
					throw new ClassNotFoundException(name);
				}
				bytes = MixinService.transformer().transformClassBytes(name, name, bytes);
				loaded = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) {
				resolveClass(loaded);
			}
			return loaded;
		}
	}
}
