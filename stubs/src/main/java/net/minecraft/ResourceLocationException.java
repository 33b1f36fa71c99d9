// Plain stand-in for the host class net.minecraft.ResourceLocationException (Minecraft 1.20.1 / Forge): only what VillagerQuest uses.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
