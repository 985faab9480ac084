/* Stand-in for the Fabric class of this name: only what the vlt mod calls, not the loader. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
