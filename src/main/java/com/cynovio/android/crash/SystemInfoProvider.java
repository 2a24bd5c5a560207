package com.cynovio.android.crash;

/**
 * {@link SystemInfoProvider} generates groups of system information.
 *
 */
public interface SystemInfoProvider {

    /**
     * Collects {@link ActivityManager.MemoryInfo}.
     *
     * @return Memory information.
     */
    String getMemoryInfo();

    /**
     * Collects {@link Display} information.
     *
     * @return Display information.
     */
    String getDisplayInfo();

    /**
     * Collects Runtime memory information.
     *
     * @return Runtime memory information.
     */
    String getRuntimeMemoryInfo();

    /**
     * Collects Debug memory information.
     *
     * @return Debug memory information.
     */
    String getDebugMemoryInfo();

    /**
     * Collects Disk information.
     *
     * @return Disk information.
     */
    String getDiskInfo();

}
