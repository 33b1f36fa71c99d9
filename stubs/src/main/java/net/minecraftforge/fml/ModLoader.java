// Plain stand-in for the host class net.minecraftforge.fml.ModLoader (Minecraft 1.20.1 / Forge): loads the mod named in META-INF/mods.toml the way FML does, for tests and the example.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("Forge");
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static boolean loaded;
    private static Path configDir;

    private record ModInfo(String modId, Path root) {
    }

    private ModLoader() {
    }

    /**
     * Once per JVM: finds every mod through META-INF/mods.toml on the classpath, constructs its @Mod class, registers
     * its @Mod.EventBusSubscriber classes for this dist, fires registration, loads COMMON (and CLIENT) configs from
     * gameDir/config, then posts FMLCommonSetupEvent (and FMLClientSetupEvent on CLIENT). Later calls do nothing.
     */
    public static synchronized void load(Path gameDir, Dist dist) {
        if (loaded) {
            LOGGER.debug("Mods already loaded; ignoring load({})", gameDir);
            return;
        }
        loaded = true;
        FMLEnvironment.dist = dist;
        configDir = gameDir.resolve("config");
        ForgeRegistries.BLOCKS.getKeys();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModLoader.class.getClassLoader();
        List<ModInfo> mods = findMods(loader);
        LOGGER.info("Loading {} mod(s) on {}: {}", mods.size(), dist, mods.stream().map(ModInfo::modId).toList());
        for (ModInfo mod : mods) construct(mod, loader, dist);
        List<IForgeRegistry<?>> registries = ForgeRegistries.all();
        // Registration runs mod by mod, so each mod sees every registry before the next mod
        // starts. Forge instead posts one registry to all mods before moving on to the next
        // registry.
        for (IEventBus bus : MOD_BUSES) {
            for (IForgeRegistry<?> registry : registries) bus.post(new RegisterEvent(registry));
        }
        reloadConfigs();
        // Setup events are posted to one mod after another on this thread, while FML dispatches
        // them to mods in parallel.
        for (IEventBus bus : MOD_BUSES) bus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            for (IEventBus bus : MOD_BUSES) bus.post(new FMLClientSetupEvent());
        }
        LOGGER.info("Mod loading complete");
    }

    /** Host: reads every COMMON config (and CLIENT on the client) again from gameDir/config, e.g. after a test edited it. */
    public static synchronized void reloadConfigs() {
        if (configDir == null) throw new IllegalStateException("ModLoader.load was not called");
        for (ModConfig config : ModLoadingContext.get().configs()) {
            // SERVER configs are never loaded here, whereas Forge loads them for each world when a
            // server starts.
            if (config.getType() == ModConfig.Type.COMMON || config.getType() == ModConfig.Type.CLIENT && FMLEnvironment.dist == Dist.CLIENT) {
                config.getSpec().load(configDir.resolve(config.getFileName()));
                LOGGER.debug("Loaded config {} for {}", config.getFileName(), config.getModId());
            }
        }
    }

    private static List<ModInfo> findMods(ClassLoader loader) {
        List<ModInfo> mods = new ArrayList<>();
        try {
            // Mods are constructed in classpath order. FML instead sorts them by the dependencies
            // declared in mods.toml.
            Enumeration<URL> urls = loader.getResources("META-INF/mods.toml");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                Path root = rootOf(url);
                CommentedConfig toml;
                try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    toml = new TomlParser().parse(reader);
                }
                List<Config> entries = toml.get("mods");
                if (entries == null) continue;
                for (Config entry : entries) {
                    String modId = entry.get("modId");
                    if (modId != null) mods.add(new ModInfo(modId, root));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException("Cannot read META-INF/mods.toml", e);
        }
        return mods;
    }

    private static Path rootOf(URL url) throws IOException, java.net.URISyntaxException {
        if ("jar".equals(url.getProtocol())) {
            return Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
        }
        return Path.of(url.toURI()).getParent().getParent();
    }

    private static List<String> classNames(Path root) throws IOException {
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(toClassName(root.relativize(p).toString())));
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().filter(e -> e.getName().endsWith(".class")).forEach(e -> names.add(toClassName(e.getName())));
            }
        }
        names.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        return names;
    }

    private static String toClassName(String file) {
        return file.substring(0, file.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }

    private static void construct(ModInfo mod, ClassLoader loader, Dist dist) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (String name : classNames(mod.root)) {
                try {
                    // Every class of the mod is loaded, though not initialized, just to read its
                    // annotations, and classes that fail to link are skipped. FML reads
                    // annotations from a bytecode scan without loading classes.
                    classes.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipping class {}: {}", name, e.toString());
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Cannot scan " + mod.root, e);
        }
        IEventBus modBus = new EventBus();
        MOD_BUSES.add(modBus);
        FMLJavaModLoadingContext.setActive(new FMLJavaModLoadingContext(modBus));
        ModLoadingContext.get().setActiveModId(mod.modId);
        ModList.get().addLoaded(mod.modId);
        Class<?> main = classes.stream().filter(c -> annotation(c, Mod.class) != null && mod.modId.equals(c.getAnnotation(Mod.class).value()))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + mod.modId + "\") class under " + mod.root));
        try {
            var ctor = main.getDeclaredConstructor();
            ctor.setAccessible(true);
            ctor.newInstance();
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Failed to construct mod " + mod.modId, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to construct mod " + mod.modId, e);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = annotation(c, Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(dist)) continue;
            if (!sub.modid().isEmpty() && !sub.modid().equals(mod.modId)) continue;
            LOGGER.debug("Registering {} on the {} bus", c.getName(), sub.bus());
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        LOGGER.info("Constructed mod {} ({})", mod.modId, main.getName());
    }

    private static <A extends java.lang.annotation.Annotation> A annotation(Class<?> c, Class<A> type) {
        try {
            return c.getAnnotation(type);
        } catch (LinkageError | RuntimeException e) {
            return null;
        }
    }
}
