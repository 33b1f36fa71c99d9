// Plain stand-in for the host class net.minecraftforge.common.ForgeConfigSpec (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraftforge.fml.config.IConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Values read their default until the file is loaded; a value missing from the file, of the wrong type or out of
 * range falls back to its default, and the file is then rewritten with the corrected values.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private static final Logger LOGGER = LoggerFactory.getLogger("Forge");
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    @Override
    public synchronized void load(Path file) {
        this.file = file;
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("Config file {} could not be read, using defaults: {}", file, e.toString());
            }
        }
        boolean corrected = read == null;
        for (ConfigValue<?> value : values) {
            Object raw = null;
            if (read != null) {
                try {
                    raw = read.get(value.path);
                } catch (RuntimeException e) {
                    raw = null;
                }
            }
            // Only missing or invalid values count as corrections here; the host also removes keys
            // the spec does not define, which likewise makes it rewrite the file.
            corrected |= !value.accept(raw);
        }
        if (corrected) save();
    }

    /** Host: writes the current values to the loaded file. */
    public synchronized void save() {
        if (file == null) throw new IllegalStateException("config not loaded");
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, value.get());
            if (value.comment != null) out.setComment(value.path, value.comment);
        }
        sectionComments.forEach((path, comment) -> {
            if (out.contains(path)) out.setComment(path, comment);
        });
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            new TomlWriter().write(out, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new RuntimeException("Cannot write config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue, takeComment(null)));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // Always writes "Range: min ~ max"; the host writes "> min" when the int maximum is
            // Integer.MAX_VALUE and "< max" when the minimum is Integer.MIN_VALUE.
            return add(new IntValue(key(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(key(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Function<Object, List<? extends T>> parse = raw -> {
                // One bad element makes the whole list fall back to the default; the host drops
                // only the bad elements and keeps the rest, using the default only if none remain.
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) return null;
                @SuppressWarnings("unchecked")
                List<? extends T> copy = (List<? extends T>) List.copyOf(list);
                return copy;
            };
            return add(new ConfigValue<>(key(name), List.copyOf(defaultValue), takeComment(null), parse));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
        }

        private List<String> key(String name) {
            List<String> full = new ArrayList<>(path);
            full.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment(String extra) {
            String c = comment;
            comment = null;
            if (extra == null) return c;
            return c == null ? extra : c + "\n" + extra;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Function<Object, T> parse;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> parse) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.parse = parse;
            this.value = defaultValue;
        }

        @Override
        public T get() {
            // Gives the default before load(); the host throws IllegalStateException when a value
            // is read before its config is loaded.
            return value;
        }

        /** Changes the value in memory (ForgeConfigSpec.save() writes it to the file). */
        public void set(T newValue) {
            value = newValue;
        }

        /** Takes the file's raw value; false when it was missing or invalid and the default was used. */
        boolean accept(Object raw) {
            T parsed = raw == null ? null : parse.apply(raw);
            value = parsed == null ? defaultValue : parsed;
            return parsed != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> {
                if (!(raw instanceof Integer || raw instanceof Long)) return null;
                long v = ((Number) raw).longValue();
                return v >= min && v <= max ? (int) v : null;
            });
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> {
                if (!(raw instanceof Number n)) return null;
                double v = n.doubleValue();
                return v >= min && v <= max ? v : null;
            });
        }
    }
}
