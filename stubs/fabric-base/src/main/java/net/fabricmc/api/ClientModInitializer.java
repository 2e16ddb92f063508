// Stand-in for Fabric's client entrypoint, which the loader calls once at start.
package net.fabricmc.api;

public interface ClientModInitializer { void onInitializeClient(); }
