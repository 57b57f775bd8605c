/*
 * Holds the short field keys for reports, plus the probe key, which is used as a log tag. The
 * fields are public, static and not final, so any code can reassign them, and the new value then
 * affects every later use.
 */
package com.melvetro.beeprobe.stats;

public class ReportKeys {
    public static String device = "de";
    public static String  serial = "sr";
    public static String emulatorFlagA = "emA";
    public static String emulatorFlagB = "emJ";
    public static String manufacturer = "ma";
    public static String storage = "st";
    public static String  romInfo = "ro";
    public static String  abi = "abi";
    public static String  dateTime = "dt";
    public static String probe = "probe";
    public static String model = "mo";
    public static String kernel = "ik";
    public static String android = "ad";
    public static String  host = "ho";
    public static String  hitTag = "hit";
    public static String hardware = "hd";
    public static String  abFlags = "abf";
    public static String  abVersion = "ab";
    public static String brand = "br";
    public static String  abLevel = "abl";
    public static String exception = "ex";
    public static String  vmInfo = "vm";
    public static String product = "pr";
    public static String user= "u";
    public static String     bootTag = "bt";
}
