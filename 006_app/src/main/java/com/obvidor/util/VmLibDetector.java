package com.obvidor.util;

/**
 * Which Java runtime the device runs, as BackEngine reports it: "Dalvik" for VM versions below 2,
 * "ART" otherwise, null when the version is unknown.
 */
public class VmLibDetector {
    public static String getVmLibName() {
        String version = System.getProperty("java.vm.version");
        if (version == null || version.isEmpty()) {
            return null;
        }
        try {
            int major = Integer.parseInt(version.split("\\.")[0]);
            return major >= 2 ? "ART" : "Dalvik";
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
